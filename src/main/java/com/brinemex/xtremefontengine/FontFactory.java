package com.brinemex.xtremefontengine;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sf.retrotranslator.runtime.java.lang._String;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
 * Abstract factory for creating different type of font objects.
 */
public abstract class FontFactory
{
    // Cached class object used to reach the class loader
    static Class factoryClass;

    /**
     * Loads the font.
     *
     * @param fontData font binary data.
     *
     * @return Font object if loaded properly.
     *
     * @throws IOException in case of I/O error
     * @throws XFEException in case of a general user error
     */
    public static IFont load ( byte[] fontData )
        throws IOException , XFEException
    {
        XtremeFontEngine.initialize();
        return findFont( new ByteArrayFile( fontData ) );
    }

    /**
     * Loads the font from the location specified in <TT>filePath</TT>.
     *
     * @param filePath path of the font.
     *
     * @return Font object if loaded properly.
     *
     * @throws IOException in case of I/O error
     * @throws XFEException in case of a general user error
     */
    public static IFont load ( String filePath )
        throws IOException , XFEException
    {
        return findFont( new FontFileReader( filePath , _String.M("") ) );
    }

    /**
     * Loads the font from the input stream.
     *
     * @param is the input stream of bytes of the font.
     * @return Font object if loaded properly.
     * @throws IOException in case of I/O error
     * @throws XFEException in case of a general user error
     */
    public static IFont load ( InputStream is )
        throws IOException , XFEException
    {
        XtremeFontEngine.initialize();
        return findFont( new StreamFile( is ) );
    }

    public static IFont load ( File sourceFile )
        throws IOException , XFEException
    {
        return findFont( new FontFileReader( sourceFile , _String.M("") ) );
    }


    public static IFont load ( ByteArrayInputStream inputStream )
        throws IOException , XFEException
    {
        XtremeFontEngine.initialize();
        byte[] bytes = new byte[ inputStream.available() ];
        inputStream.read(bytes, 0, bytes.length);
        return findFont( new ByteArrayFile(bytes) );
    }

    /**
     * Tries each font class listed in the bundled resource until one
     * recognizes the source.
     */
    private static IFont findFont( RandomAccessSource source )
        throws IOException , XFEException
    {
        IFont font = null;
        InputStream in = null;
        try
        {
            Class type = factoryClass;
            if ( type == null )
            {
                type = new FontFactory[0].getClass().getComponentType();
                factoryClass = type;
            }
            in = type.getClassLoader().getResourceAsStream( IllegalFormatException_.M("") );
            BufferedReader reader = new BufferedReader( new InputStreamReader( in ) );

            String fontClassName;
            while ( ( fontClassName = reader.readLine() ) != null )
            {
                try
                {
                    font = (IFont) Class.forName( fontClassName ).newInstance();

                    if( source != null && source.length() >= 0 )
                    {
                        source.seek(0);
                        if ( font.check( source ) )
                            return font;
                    }
                }
                catch ( ClassNotFoundException e )
                {
                    throw new XFEException( ExceptionMessages
                        .getString( _String.M("") ) );
                }
                catch ( IllegalAccessException e )
                {
                    throw new XFEException( ExceptionMessages
                        .getString( IllegalFormatException_.M("") ) );
                }
                catch ( InstantiationException e )
                {
                    throw new XFEException( ExceptionMessages
                        .getString( _String.M("") ) );
                }
            }
        }
        finally
        {
            if( in != null )
                in.close();
        }

        source.close();

        throw new XFEException( ExceptionMessages
            .getString( IllegalFormatException_.M("") ) );
    }

    static String M(String s) { return s; }

    /**
     * Decodes an obfuscated string.
     */
    public static String unscramble(String str)
    {
        int i = 3;
        i = i^5;
        i = i << 1;
        i = 4 << 4^i;

        int j = 3;
        j = j << 1;
        j = 4 << 4^j;

        int nSize = str.length();
        char word[] = new char[nSize];
        int pos = 1;
        pos = pos << 3;
        pos = pos^3;

        nSize--;
        while(nSize >= 0){
            char ch = str.charAt(nSize);
            ch = (char)(ch^j);
            word[nSize] = ch;

            nSize--;

            if(nSize < 0)
                break;

            ch = str.charAt(nSize);
            ch = (char)(ch^pos);
            word[nSize] = ch;

            nSize--;
        }

        return new String(word);

    }
}
