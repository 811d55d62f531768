package app.route;

/**
 * Abstract step produced by a route cursor.
 * Subclasses must implement {@link #computeTime}, {@link #reset()}, and {@link #advance(double)}.
 */
public abstract class RouteStep {
    /**
     * Set from outside through setIndex; RouteCursor stores the track's lock count here, which is
     * also the level index it looks up.
     */
    protected int index;
    private boolean selected;
    private double weight;

    public abstract long computeTime(int level, double unitSpeed);

    /**
     * Base rank is always 0; subclasses may override it.
     */
    public int getRank() {
        return 0;
    }

    public double getWeight() {
        return this.weight;
    }

    public int getIndex() {
        return this.index;
    }

    public abstract void advance(double unitSpeed);

    public abstract void reset();

    public boolean isSelected() {
        return this.selected;
    }

    public void setWeight(double value) {
        this.weight = value;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }
}
