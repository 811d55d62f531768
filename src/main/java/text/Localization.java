/*
 * Holds one language's string table in static state, indexed by line number in the language file.
 * init takes the config and loads the file when the configured language, lowercased, differs from
 * the one already loaded. Until a file is loaded, every lookup with a non-negative id yields an
 * empty string. The format methods replace every <0> token, and formatTwo also every <1> token.
 */
package text;

import com.badlogic.gdx.Gdx;

import game.core.AppConfig;
import game.core.GameScreen;

public class Localization
{
    private static String language = "";
    private static int languageHash = 0;
    private static String[] lines = new String[0];
    private static AppConfig config;


    public static String getString(int id)
    {
        // Ids at or past the end of the table give an empty string; a negative id falls outside
        // the array.
        return (id < lines.length ? lines[id] : "");
    }

    public static String formatInt(int id, int value)
    {
        return getString(id).replace("<0>", String.valueOf(value));
    }

    public static String formatString(int id, String value)
    {
        return getString(id).replace("<0>", value);
    }

    public static String formatTwo(int id, String arg1, String arg2)
    {
        return getString(id).replace("<0>", arg1).replace("<1>", arg2);
    }

    private static void loadStrings()
    {
        if (!config.stringsDir.endsWith("/"))
        {
            config.stringsDir += "/";
        }
        // For example, directory lang, language en and extension .txt give lang/en.txt; the slash
        // is appended to the config object itself.
        String path = config.stringsDir + language + config.fileExtension;
        // Carriage returns are removed before splitting, so lines ending in CRLF or LF alike
        // become the entry whose index is that line's position.
        lines = Gdx.files.internal(path).readString(config.encoding).replace("\r", "").split("\n");
        // the configured separator marks line breaks inside a single entry
        for(int i = 0; i < lines.length; i++)
        {
            if(lines[i].contains(config.lineSeparator))
            {
                lines[i] = lines[i].replace(config.lineSeparator, "\n");
            }
        }
    }

    private static void reloadIfLanguageChanged()
    {
        if(!language.equals(config.language.toLowerCase()))
        {
            language = config.language.toLowerCase();
            languageHash = language.hashCode();
            loadStrings();
        }
    }

    public static void init()
    {
        config = GameScreen.getConfig();
        reloadIfLanguageChanged();
    }
}
