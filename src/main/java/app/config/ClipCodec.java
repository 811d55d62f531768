/*
 * Converts a track's notes to and from text. Each note is four integers, each followed by '!', and
 * the note ends with '='. writeClips writes start, pitch, length and velocity in that order.
 * readClips reads them back, so "10!60!240!100!=" becomes a note with those four values.
 */
package app.config;

import app.model.SliderItem;
import app.timeline.Track;

/**
 * The notes of a track in a project file: per note start!pitch!length!velocity!= (the layout of
 * the older version's sections, which old projects still carry).
 */
public class ClipCodec
{
    public static void readClips( Track track, char[] chars )
    {
        int[] fields = new int[ 4 ];
        int count = 0;
        int value = 0;
        boolean negative = false;
        for( char c : chars )
        {
            // A '-' anywhere in a field makes the whole field negative. Characters other than
            // digits, '-', '!' and '=' are skipped.
            if( c == '-' ) negative = true;
            else if( c >= '0' && c <= '9' ) value = value * 10 + ( c - '0' );
            else if( c == '!' )
            {
                // Fields past the fourth are dropped.
                if( count < fields.length ) fields[ count++ ] = negative ? -value : value;
                value = 0;
                negative = false;
            }
            else if( c == '=' )
            {
                // A note with fewer than four fields is not added; the count resets either way.
                if( count == fields.length ) track.getClipList().addClip( new SliderItem( fields[ 0 ], fields[ 1 ], fields[ 2 ], fields[ 3 ] ) );
                count = 0;
            }
        }
    }

    public static void writeClips( Track track, StringBuilder b )
    {
        for( SliderItem item : track.getClips() )
        {
            b.append( item.getStart() ).append( '!' ).append( item.getTrack() ).append( '!' )
                    .append( item.getLength() ).append( '!' ).append( item.getSpan() ).append( "!=" );
        }
    }
}
