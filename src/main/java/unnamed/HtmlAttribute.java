/*
 * Holds one attribute name and value and renders it as the lower-case name with the value in
 * single quotes, the name alone when value is null, or empty text when name is null.
 */
package unnamed;

public final class HtmlAttribute {

  public String name = null;
  public String value = null;

  public HtmlAttribute()
  {
    super();
    name = null;
    value = null;
  }

  public HtmlAttribute( String newName )
  {
    this();
    name = newName;
  }

  public final String toString()
  {
    if( name == null ) { return ""; }
    if( value != null ) { return name.toLowerCase() + "='" + value + "'"; }
    else { return name.toLowerCase(); }
  }

};
