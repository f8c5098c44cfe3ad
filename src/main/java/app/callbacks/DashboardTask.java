/*
 * A task run against the dashboard view model. Type 0 clears the refreshing flag. Any other type
 * stores -1 in indexHolder.
 */
package app.callbacks;

public final class DashboardTask implements Runnable {

    public final int type;
    public final DashboardViewModel owner;

    public DashboardTask(DashboardViewModel owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.owner.refreshing.set(false);
                break;
            default:
                this.owner.indexHolder.setValue(-1);
                break;
        }
    }
}
