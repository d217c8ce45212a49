// Stand-in for Paper's API: base of every event.
package org.bukkit.event;

public abstract class Event {}
