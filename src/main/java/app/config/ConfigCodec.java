/*
 * Converts a Session to one text string and back. The string has up to eight sections split by
 * "/": header values, tracks, trains, pending blocks, cleared blocks, score board, action log and
 * stats. Records inside a section are split by ";" and fields inside a record by ",". encode
 * always writes every section and header field. decode checks lengths before each optional part,
 * so shorter strings still load and reading stops at the last section present. decode also sets
 * static Game state and rebuilds the screen and scale from the header before any track is read.
 */
package app.config;

import app.chart.ArrayUtils;
import stops.KeyRange;
import stops.Stop;
import stops.Timing;
import game.Game;
import app.model.Session;
import app.model.SliderItem;
import app.model.Train;
import app.music2.ScaleMask;
import app.project.StringCodec;
import app.timeline.Track;
import app.sequence.Timeline;

public class ConfigCodec
{
    public static void decode( Session target, String str )
    {
        // A null string leaves target untouched; an empty string reaches the first parseInt below
        // and throws NumberFormatException.
        if( str == null ) return;
        String[] data = str.split( "/" );
        // String.split drops trailing empty fields, so a header ending in empty values counts as
        // shorter and skips the later optional blocks.
        String[] lvl = data[ 0 ].split( ";" );
        int at = 0;
        target.stage = Integer.parseInt( lvl[ at++ ] );
        // The tempo is also copied into Game.beatsPerMinute.
        Game.beatsPerMinute = target.tempo = Integer.parseInt( lvl[ at++ ] );
        ArrayUtils.readInts( target.getWorld().levels, lvl[ at++ ], ",", 100 );
        target.name = lvl[ at++ ];
        // Header fields from index 4 on are optional, and each block below runs only when the
        // header holds its last field; for example, speed, level and multiplier at indexes 4 to 6
        // need at least 7 fields.
        if( lvl.length > 6 )
        {
            target.speed = Integer.parseInt( lvl[ at++ ] );
            target.level = Integer.parseInt( lvl[ at++ ] );
            target.multiplier = Integer.parseInt( lvl[ at++ ] );
        }
        // data without rows and cols is in the older format
        boolean old = true;
        if( lvl.length > 8 )
        {
            target.rows = Integer.parseInt( lvl[ at++ ] );
            target.cols = Integer.parseInt( lvl[ at++ ] );
            if( target.rows < 1 ) target.rows = 1;
            if( target.cols < 1 ) target.cols = 1;
            old = false;
        }
        if( lvl.length > 9 ) ArrayUtils.readStrings( target.getWorld().labels, lvl[ at++ ], "," );
        boolean paused = true;
        // Field 10 decides how train starts are read later. A "true" or "false" word, or no field
        // at all, leaves paused true. A number below 20 clears it, and 20 or more aborts the
        // decode with target partly filled.
        if( lvl.length > 10 )
        {
            if( lvl[ at ].equalsIgnoreCase( "true" ) || lvl[ at ].equalsIgnoreCase( "false" ) )
                paused = true;
            else
            {
                int i = Integer.parseInt( lvl[ at ] );
                if( i >= 20 )
                {
                    throw new RuntimeException();
                }
                paused = false;
            }
            at++;
        }
        target.paused = paused;
        // Score and lives need all 13 header fields; otherwise the values already on target are
        // kept and still passed to buildScale.
        if( lvl.length > 12 )
        {
            target.score = Integer.parseInt( lvl[ at++ ] );
            target.lives = Integer.parseInt( lvl[ at++ ] );
        }
        Game.setScreen( target.rows, target.cols );
        ScaleMask.buildScale( target.score, target.lives );

        if( data.length <= 1 ) return;
        lvl = data[ 1 ].split( ";" );
        for( int a = 0; a < lvl.length; a++ )
        {
            if( lvl[ a ].length() == 0 ) continue;
            String[] conf = lvl[ a ].split( "," );
            at = 0;
            String name = StringCodec.decode( conf[ at++ ] );
            int kind = 0;
            // Kind is read leniently: "false" or an unparsable value gives 0, "true" gives 1, and
            // any other number is used as is.
            if( !conf[ at ].equals( "false" ) )
            {
                if( conf[ at ].equals( "true" ) ) kind = 1;
                else
                {
                    try
                    {
                        kind = Integer.parseInt( conf[ at ] );
                    }
                    catch( NumberFormatException ignore )
                    {
                    }
                }
            }
            at++;
            Track track = new Track( name, kind );
            // Kind 2 records hold an index, clip-manager values joined by "=", and an optional
            // lock count; all other kinds use the positional layout below.
            if( track.getKind() == 2 )
            {
                track.setIndex( Integer.parseInt( conf[ at++ ] ) );
                track.getClipManager().load( conf[ at++ ].split( "=" ) );
                if( conf.length > at ) track.setLockCount( Integer.parseInt( conf[ at++ ] ) );
            }
            else
            {
                int value = 0;
                // At least 9 fields means the layout encode writes: name, kind, 0, clips, 0,
                // index, 0, effects, cursor, lock count. So the cursor comes straight from index 8
                // and the optional lock count from index 9.
                if( conf.length > 8 )
                {
                    value = Integer.parseInt( conf[ 8 ] ) ;
                    if( conf.length > 9 ) track.setLockCount( Integer.parseInt( conf[ 9 ] ) );
                }
                else
                {
                    // Shorter records carry a block in fields 2, 4 and 6 instead. Kind 0 registers
                    // it as a Stop in the pending blocks and kind 1 as a KeyRange in the cleared
                    // blocks, and the value register returns becomes the cursor; other kinds get
                    // cursor 0.
                    value = Integer.parseInt( conf[ 2 ] );
                    Timing timing = new Timing();
                    int index = 0;
                    if( conf.length > 4 ) index = Integer.parseInt( conf[ 4 ] );
                    if( conf.length > 6 ) timing.read( conf[ 6 ] );
                    if( kind == 0 )
                    {
                        Stop stop = new Stop( null, value, index, 0, timing );
                        value = target.getPendingBlocks().register( stop );
                    }
                    else if( kind == 1 )
                    {
                        KeyRange range = new KeyRange( null, value, index, 0, timing );
                        value = target.getClearedBlocks().register( range );
                    }
                    else value = 0;

                }
                track.setCursor( value );
                if( conf.length > 5 ) track.setIndex( Integer.parseInt( conf[ 5 ] ) );
                if( conf.length > 7 ) track.getEffects().read( conf[ 7 ] );
                // Field 3 holds the clips; a parse failure is printed and the track is still
                // added.
                if( conf.length > 3 )
                {
                    String clips = conf[ 3 ];
                    if( clips != null )
                    {
                        try
                        {
                            ClipCodec.readClips( track, clips.toCharArray() );
                        }
                        catch( Exception e )
                        {
                            e.printStackTrace();
                        }
                        // For headers without rows and cols, each clip's value becomes its start
                        // times 30 and its length is multiplied by 30; a clip starting at 4 with
                        // length 2 gets value 120 and length 60.
                        if( old )
                        {
                            for( SliderItem slider : track.getClips() )
                            {
                                slider.setValue( slider.getStart() * 30 );
                                slider.setLength( slider.getLength() * 30 );
                                slider.setExtraSpan( 100 );
                            }
                        }
                    }
                }
            }
            track.updateHeight();
            target.appendItem( track );
        }
        // With no action-log section, the log is reset now that the tracks exist; otherwise it is
        // loaded from section 6 further down.
        if( data.length <= 6 ) target.getActionLog().reset( target );

        if( data.length <= 2 ) return;
        lvl = data[ 2 ].split( ";" );

        for( int a = 0; a < lvl.length; a++ )
        {
            if( lvl[ a ].length() == 0 ) continue;
            String[] conf = lvl[ a ].split( "," );
            // Train fields follow encode: start, segment width, index, repeat, then the optional
            // count, offset and color index. The constructor takes field 1, then field 0, then
            // field 2.
            Train train = new Train( Integer.parseInt( conf[ 1 ] ), Integer.parseInt( conf[ 0 ] ), Integer.parseInt( conf[ 2 ] ) );
            at = 3;
            target.getWorld().addClip( train );
            if( conf.length > at ) train.setRepeat( Integer.parseInt( conf[ at++ ] ) );
            // Count, offset and color index are read only when all three are present, which takes
            // at least 7 fields.
            if( conf.length > at + 2 )
            {
                train.setCount( Integer.parseInt( conf[ at++ ] ) );
                train.setOffset( Integer.parseInt( conf[ at++ ] ) );
                train.setColorIndex( Integer.parseInt( conf[ at++ ] ) );
            }
            // Only while paused stayed true is the stored start multiplied by Game.tileLarge.
            if( paused ) train.setStart( train.getStart() * Game.tileLarge );
        }
        target.getWorld().onChanged();
        if( data.length <= 3 ) return;
        lvl = data[ 3 ].split( ";" );
        // The adds are bracketed by beginUpdate and endUpdate; empty entries from leading or
        // doubled separators are skipped.
        target.getPendingBlocks().beginUpdate();
        for( int a = 0; a < lvl.length; a++ )
        {
            String val = lvl[ a ];
            if( val.length() == 0 ) continue;
            target.getPendingBlocks().add( new Stop( val ) );
        }
        target.getPendingBlocks().endUpdate();
        if( data.length <= 4 ) return;
        lvl = data[ 4 ].split( ";" );
        target.getClearedBlocks().beginUpdate();
        for( int a = 0; a < lvl.length; a++ )
        {
            String val = lvl[ a ];
            if( val.length() == 0 ) continue;
            target.getClearedBlocks().add( new KeyRange( val ) );
        }
        target.getClearedBlocks().endUpdate();
        if( data.length <= 5 ) return;
        target.getScoreBoard().load( data[ 5 ] );
        if( data.length <= 6 ) return;
        // A failing action log is printed and reset instead of aborting, so the stats in section 7
        // are still read.
        try
        {
            target.getActionLog().load( data[ 6 ], target );
        }
        catch( Exception e )
        {
            e.printStackTrace();
            target.getActionLog().reset( target );
        }
        if( data.length <= 7 ) return;
        target.getStats().read( data[ 7 ] );
    }

    /**
     * Returns val with header field 3, the one decode stores as the name, replaced by "0"; the
     * other header fields and later sections are copied back in order. Example: "1;120;5,6;demo;2"
     * becomes "1;120;5,6;0;2".
     */
    public static String zeroThirdField(String val)
    {
        StringBuilder b = new StringBuilder();
        String[] data = val.split( "/" );
        String[] lvl = data[0].split(";");
        for( int a = 0; a < lvl.length; a++ )
        {
            if( a != 0 ) b.append( ";" );
            if( a == 3 )
            {
                b.append( "0" );
            }
            else
            {
                b.append( lvl[ a ] );
            }
        }
        for( int a = 1; a < data.length; a++ )
        {
            b.append( "/" );
            b.append( data[ a ] );
        }
        return b.toString();
    }

    /**
     * Writes all 13 header fields and all eight sections in decode's order, even when a section is
     * empty, so decoding the result takes every optional branch.
     */
    public static String encode( Session source )
    {
        StringBuilder b = new StringBuilder();
        b.append( source.stage );
        b.append( ";" );
        b.append( source.tempo );
        b.append( ";" );
        b.append( ArrayUtils.joinInts( source.getWorld().levels, "," ) );
        b.append( ";" );
        b.append( source.name );
        b.append( ";" );
        b.append( source.speed );
        b.append( ";" );
        b.append( source.level );
        b.append( ";" );
        b.append( source.multiplier );
        b.append( ";" );
        b.append( source.rows );
        b.append( ";" );
        b.append( source.cols );
        b.append( ";" );
        b.append( ArrayUtils.writeStrings( source.getWorld().labels, "," ) );
        b.append( ";" );
        // The constant 10 fills the field decode checks for paused; as a number below 20 it makes
        // decode read train starts without Game.tileLarge scaling.
        b.append( 10 );
        b.append( ";" );
        b.append( source.score );
        b.append( ";" );
        b.append( source.lives );
        b.append( "/" );

        for( int i = 0; i < source.itemCount(); i++ )
        {
            if( i != 0 ) b.append( ";" );
            Track track = source.itemAt( i );
            b.append( StringCodec.encode( track.getName() ) );
            b.append( "," );
            b.append( track.getKind() );
            b.append( "," );
            if( track.getKind() == 2 )
            {
                b.append( track.getIndex() );
                b.append( "," );
                track.getClipManager().serialize( b, "=" );
                b.append( "," );
                b.append( track.getLockCount() );
            }
            else
            {
                // Zeros fill fields 2, 4 and 6, which decode uses only in the shorter layout; the
                // cursor at index 8 sends decode down the direct path.
                b.append( 0 );
                b.append( "," );
                ClipCodec.writeClips( track, b );
                b.append( "," );
                b.append( 0 );
                b.append( "," );
                b.append( track.getIndex() );
                b.append( "," );
                b.append( 0 );
                b.append( "," );
                track.getEffects().write( b );
                b.append( "," );
                b.append( track.getCursor() );
                b.append( "," );
                b.append( track.getLockCount() );
            }
        }
        b.append( "/" );
        Timeline world = source.getWorld();
        for( int i = 0; i < world.getClips().size(); i++ )
        {
            if( i != 0 ) b.append( ';' );
            Train train = (Train) world.getClips().get( i );
            b.append( train.getStart() );
            b.append( ',' );
            b.append( train.getSegmentWidth() );
            b.append( ',' );
            b.append( train.getIndex() );
            b.append( ',' );
            b.append( train.getRepeat() );
            if( train.hasCustomState() )
            {
                b.append( ',' );
                b.append( train.getCount() );
                b.append( ',' );
                b.append( train.getOffset() );
                b.append( ',' );
                b.append( train.getColorIndex() );
            }
        }
        b.append( "/" );
        source.getPendingBlocks().write( b );
        b.append( "/" );
        source.getClearedBlocks().write( b );
        b.append( "/" );
        source.getScoreBoard().serialize( b );
        b.append( "/" );
        source.getActionLog().serialize( b );

        b.append( "/" );
        source.getStats().write( b );

        return b.toString();
    }
}
