/*
 * Applies an icon font loaded from the asset icons.ttf to a TextView or a Paint. The font has a
 * single face, so a view's bold or italic style is rebuilt on top of it: bold with fake bold text,
 * italic with a -0.25 horizontal skew, and bold italic with both. The typeface is loaded once and
 * kept in a static field that both overloads share.
 */
package cn.melsadex.libphotopicker.ui.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

public class Icon {
    /**
     * Cached for the process; shared by every view and paint the font is applied to.
     */
    private static Typeface normal;

    public static void applyTypeface( TextView v )
    {
        // Without a typeface there is no style to keep, so the icon font is set as is.
        if( v.getTypeface() == null )
        {
            v.setTypeface(getNormal( v.getContext() ) );
        }
        else switch( v.getTypeface().getStyle() )
        {
            case Typeface.BOLD:
                v.setTypeface(getNormal( v.getContext() ) );
                v.getPaint().setFakeBoldText( true );
                break;
            case Typeface.ITALIC:
                v.setTypeface(getNormal( v.getContext() ) );
                v.getPaint().setTextSkewX(-0.25f);
                break;
            case Typeface.BOLD_ITALIC:
                v.setTypeface( getNormal( v.getContext() ) );
                v.getPaint().setFakeBoldText( true );
                v.getPaint().setTextSkewX( -0.25f );
                break;
            default:
                v.setTypeface(getNormal( v.getContext() ) );
                break;
        }
    }

    /**
     * Same style mapping as the TextView overload, applied straight to a Paint with the context
     * used only for loading the font.
     */
    public static void applyTypeface( Context context, Paint v )
    {
        if( v.getTypeface() == null )
        {
            v.setTypeface( getNormal( context ) );
        }
        else
            switch( v.getTypeface().getStyle() )
            {
                case Typeface.BOLD:
                    v.setTypeface( getNormal( context ) );
                    v.setFakeBoldText( true );
                    break;
                case Typeface.ITALIC:
                    v.setTypeface( getNormal( context ) );
                    v.setTextSkewX( -0.25f );
                    break;
                case Typeface.BOLD_ITALIC:
                    v.setTypeface( getNormal( context ) );
                    v.setFakeBoldText( true );
                    v.setTextSkewX( -0.25f );
                    break;
                default:
                    v.setTypeface( getNormal( context ) );
                    break;
            }
    }


    /**
     * Synchronized so concurrent first calls load the font once; the context is only read on the
     * first call.
     */
    public static synchronized Typeface getNormal( Context context ) {
        if( Icon.normal == null ) {
            Icon.normal = loadFont( context.getAssets(), "icons.ttf" );
        }
        return Icon.normal;
    }

    private static Typeface loadFont( AssetManager am, String path ) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset( am, path );
        } catch( Exception e ) {
            e.printStackTrace();
            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }
}
