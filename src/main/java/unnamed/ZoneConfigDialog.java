package unnamed;

/**
 * A zone configuration window that can own an action checklist: ActionsDialog tells it 101 when
 * every action is done, as it tells EventDialog. Nothing in the program opens one.
 */
public interface ZoneConfigDialog extends MessageHandler
{
}
