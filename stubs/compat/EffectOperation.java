// Stand-in for the androidx.fragment effect type handed to FragmentOperationEffect (type only).
package compat;

public abstract class EffectOperation {
}
