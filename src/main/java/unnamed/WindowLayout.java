/*
 * Holds window geometry and display settings and converts them to and from text. Fields are
 * written with Java object serialization in a fixed order, and NumberParser encodes the bytes.
 * loadFromString must read in exactly the order toEncodedString writes. orientation takes TOP or
 * BOTTOM, with -1 meaning unset in the no-argument constructor.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public final class WindowLayout {

  public Dimension mainSize;
  public Point mainLocation;
  public Dimension dialogSize;
  public Point dialogLocation;

  public int orientation;


  public int rowHeight;
  public int gapSize;
  public int borderWidth;
  public Point offset;
  public Dimension extraSize;
  /**
   * If decoding or any read fails, the fields read so far are kept and the rest get defaults. The
   * string constructor sets no defaults first, so unread objects are still null and unread numbers
   * are 0 at that point.
   */
  private void loadFromString( String bs )
  {
    try
    {
      byte[] bytes = NumberParser.decode( bs );
      ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream( bytes ) );

      orientation = ois.readInt();
      mainSize = (Dimension)ois.readObject();
      mainLocation = (Point)ois.readObject();
      dialogSize = (Dimension)ois.readObject();
      dialogLocation = (Point)ois.readObject();
      rowHeight = ois.readInt();
      gapSize = ois.readInt();
      borderWidth = ois.readInt();
      int x = ois.readInt();
      int y = ois.readInt();
      offset = new Point(x, y);
      int width = ois.readInt();
      int height = ois.readInt();
      extraSize = new Dimension(width, height);

      ois.close();
    }
    catch ( Exception ex )
    {
      // keep what was read, fill the rest with defaults
      if ( mainLocation == null ) mainLocation = new Point( 0, 0 );
      if ( mainSize == null ) mainSize = new Dimension( 820, 440 );

      if ( dialogSize == null ) dialogSize = new Dimension( 445, 520 );
      if ( dialogLocation == null ) dialogLocation = new Point( 20, 150 );

      if ( orientation == -1 ) orientation = BOTTOM;

      if ( rowHeight == 0 ) rowHeight = 16;
      if ( gapSize == 0 ) gapSize = 3;
      if ( borderWidth == 0 ) borderWidth = 1;
      if ( offset == null ) offset = new Point( 0, 0 );
      if ( extraSize == null ) extraSize = new Dimension( 1000, 440 );
      
   }
  }
  public final String toEncodedString()
  {
    String result = new String();

    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutput out = new ObjectOutputStream( baos );

      out.writeInt( orientation );
      out.writeObject( mainSize );
      out.writeObject( mainLocation );
      out.writeObject( dialogSize );
      out.writeObject( dialogLocation );

      out.writeInt( rowHeight );
      out.writeInt( gapSize );
      out.writeInt( borderWidth );
      // offset and extraSize are stored as two ints each rather than as objects, and
      // loadFromString rebuilds them from those ints.
      out.writeInt( offset.x );
      out.writeInt( offset.y );
      out.writeInt(extraSize.width);
      out.writeInt(extraSize.height);

      out.close();

      byte[] bytes = baos.toByteArray();
      result = NumberParser.encode( bytes );
    }
    catch ( IOException ex ) {}

    // The result is empty when writing failed with an IOException.
    return result;
  }
  public static int TOP = 0;
  public static int BOTTOM = 1;

  /**
   * These defaults apply when no saved layout exists, and orientation -1 marks it unset.
   */
  public WindowLayout()
  {
    mainLocation = new Point( 0, 100 );
    mainSize = new Dimension( 1000, 440 );

    dialogSize = new Dimension( 445, 520 );
    dialogLocation = new Point( 20, 120 );

    rowHeight = 16;
    orientation = -1;
    gapSize = 3;
	  borderWidth = 1;
    offset = new Point( 0, 0 );
  	extraSize = new Dimension(1000, 440);
  }

  public WindowLayout( String str )
  {
    loadFromString( str );
  }
  
};
