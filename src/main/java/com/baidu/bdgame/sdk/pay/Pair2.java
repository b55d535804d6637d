/*
 * Holds two public, mutable values and compares and hashes pairs by both components; of() builds a
 * pair with its type arguments inferred from the call.
 */
package com.baidu.bdgame.sdk.pay;

/**
 * A simple generic pair type
 */
public class Pair2<F, S> {
    public F first;
    public S second;
    
    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Type arguments are erased at runtime, so any Pair2 passes this check, and equality then
        // depends on the components' own equals.
        if (object instanceof Pair2) {
            try {
                Pair2<F, S> other = (Pair2<F, S>) object;
                
                return first.equals(other.first) && second.equals(other.second);
                
            } catch (ClassCastException ex) {
                return false;
            }
        }
        
        return false;
    }
    
    @Override
    public int hashCode() {
        // With component hashes h1 and h2 the result is 31 * (31 * 17 + h1) + h2, which is 16337 +
        // 31 * h1 + h2.
        int hash = 17;
        
        hash = 31 * hash + first.hashCode();
        hash = 31 * hash + second.hashCode();
        
        return hash;
    }

    public static <A, B> Pair2<A, B> of(A first, B second) {
        return new Pair2<A, B>(first, second);
    }
}
