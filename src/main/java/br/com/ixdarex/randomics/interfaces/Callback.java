/*
 * Declares one no-argument notification, onComplete, for implementers to receive.
 */
package br.com.ixdarex.randomics.interfaces;

public interface Callback {
    void onComplete();
}
