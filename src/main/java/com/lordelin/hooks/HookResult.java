/*
 * Immutable outcome of an ability hook: ALLOW leaves the value alone, MODIFY carries a replacement
 * number, and CANCEL stops the action, optionally with a reason.
 */
package com.lordelin.hooks;

/** Result from an ability hook. */
public final class HookResult {

    public enum Type { ALLOW, MODIFY, CANCEL }

    /**
     * Shared instances serve the no-argument factories. cancel(reason) and modify build new
     * objects, so compare results with type() or the predicates, not by identity.
     */
    private static final HookResult ALLOW = new HookResult(Type.ALLOW, null, null);
    private static final HookResult CANCEL = new HookResult(Type.CANCEL, null, null);

    private final Type type;
    private final Double modifiedValue;
    private final String reason;

    private HookResult(Type type, Double modifiedValue, String reason) {
        this.type = type;
        this.modifiedValue = modifiedValue;
        this.reason = reason;
    }

    public static HookResult allow() { return ALLOW; }
    public static HookResult cancel() { return CANCEL; }
    public static HookResult cancel(String reason) { return new HookResult(Type.CANCEL, null, reason); }
    public static HookResult modify(double newValue) { return new HookResult(Type.MODIFY, newValue, null); }

    public Type type() { return type; }
    public boolean isCancelled() { return type == Type.CANCEL; }
    public boolean isModified() { return type == Type.MODIFY; }
    /**
     * Returns 0 when no value was set, as with ALLOW or CANCEL, so check isModified first.
     */
    public double modifiedValue() { return modifiedValue != null ? modifiedValue : 0; }
    public String reason() { return reason; }
}
