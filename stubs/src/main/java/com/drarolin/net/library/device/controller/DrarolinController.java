/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): holds the view that the SDK's requests answer */
package com.drarolin.net.library.device.controller;

public class DrarolinController<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }
}
