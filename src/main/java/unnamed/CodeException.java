/*
 * Checked exception with an optional message and no extra state.
 */
package unnamed;

public final class CodeException extends java.lang.Exception
{
    public CodeException() { super(); }
    public CodeException(String s) { super(s); }
}
