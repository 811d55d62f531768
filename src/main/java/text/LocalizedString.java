/*
 * Text that is either a fixed string or a key looked up in Localization each time toString runs,
 * so keyed text follows a reload of the language.
 */
package text;

public class LocalizedString
{
    private int key = -1;
    private String text;

    public LocalizedString()
    {
        text = "";
    }

    public LocalizedString(int key)
    {
        this.key = key;
    }

    public void setKey(int key)
    {
        this.key = key;
    }

    public void setText(String text)
    {
        // Clearing the key makes toString return this text.
        this.key = -1;
        this.text = text;
    }

    @Override
    public String toString()
    {
        if(key >= 0)
            return Localization.getString(key);
        else
            return text;
    }
}
