/*
 * Named chunk of kind 3 whose text is returned as its title.
 */
package app.format;

public class TitledRecord extends NamedChunk {

    public TitledRecord(long time, long duration, String title) {
        super(time, duration, 3, title);
    }

    public String getTitle() {
        return getText();
    }
}
