/*
 * An exception that carries a single boolean flag for its catcher to read.
 */
package unnamed;

public final class ErrorFlagException extends Exception
{
    public boolean errorFlag;

    public ErrorFlagException(boolean errorFlag)
    {
        this.errorFlag = errorFlag;
    }
}
