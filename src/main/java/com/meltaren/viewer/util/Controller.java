/*
 * Shared base for screen controllers that read the application's Data and receive events through
 * Events while attached. A screen calls onAttach, sets its observer, and later clears the observer
 * and calls onDetach. Subclass handlers run the observer so that the screen redraws.
 */
package com.meltaren.viewer.util;

import com.meltaren.viewer.App;
import com.meltaren.viewer.model.Data;

public class Controller {

    protected final Data data;
    /**
     * Starts as the shared no-op instance, so handlers can call observer.run() without a null
     * check.
     */
    protected Runnable observer = RunnableImp.INSTANCE;
    protected boolean isAttached;

    public Controller(App app) {
        this.data = app.getData();
    }

    public Controller(Data data) {
        this.data = data;
    }

    public Controller(Controller parent) {
        this.data = parent.data;
    }

    public void onAttach() {
        // The flag makes repeated onAttach calls register only once, and it makes onDetach do
        // nothing unless registered.
        if (!isAttached) {
            Events.register(this);
            isAttached = true;
        }
    }

    public void onDetach() {
        if (isAttached) {
            Events.unregister(this);
            isAttached = false;
        }
    }

    public void setObserver(Runnable observer) {
        // A null observer falls back to the no-op instance, so screens pass null to stop
        // callbacks.
        this.observer = observer == null ? RunnableImp.INSTANCE : observer;
    }


}
