/*
 * Drives keyboard focus traversal over an ordered list of components kept for each focus cycle
 * root, not over the container tree. getComponentAfter and getComponentBefore ignore their
 * arguments and start from the current focus owner. They hand the search to the policy of that
 * owner's cycle root, which walks its own list with searchForward or searchBackward. A visible
 * nested cycle root met on the way is raised as ComponentException, and the caller enters that
 * root's policy. Running off either end is raised as ArrayIndexOutOfBoundsException, and the
 * caller climbs to the enclosing root or wraps. Every cycle root reached must carry a
 * ComponentFocusPolicy and every listed component must be a Container, because both are cast
 * unchecked.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;

import javax.swing.FocusManager;

public final class ComponentFocusPolicy
  extends FocusTraversalPolicy
{
  /**
   * Traversal order of this cycle root; a search starts at the position found for the start
   * component with indexOf.
   */
  public NoteList components = new NoteList();
  /**
   * Returned by getComponentAfter and getComponentBefore when the focus owner has no enclosing
   * cycle root, and by getDefaultComponent whenever it is set.
   */
  public Component defaultComponent;
  
  public ComponentFocusPolicy() {}
  
  // a visible nested focus cycle root is reported through ComponentException
  private Component searchForward(int begin) throws ArrayIndexOutOfBoundsException, ComponentException
  {
    boolean isHit = false;
    

    Component ret = null;
    
    // Past the last index means the start was the last entry: with 3 entries and a start at index
    // 2, begin is 3 and 3 > 2 throws, which callers read as end of cycle.
    if (begin > this.components.size() - 1)
    {
      throw new ArrayIndexOutOfBoundsException(begin);
    }
    

    for (int i = begin; i < this.components.size(); i++)
    {

      Component checkedComponent = (Component)this.components.get(i);
      
      // Every entry is cast to Container, so the list may only hold Container instances.
      if (((Container)checkedComponent).isFocusCycleRoot())
      {
        if (((Container)checkedComponent).isVisible())
        {
          throw new ComponentException((Container)checkedComponent);
        }
        // A hidden nested root is stepped over together with everything inside it.
        isHit = false;
      }
      else
      {
        boolean visible = checkedComponent.isVisible();
        boolean enabled = checkedComponent.isEnabled();
        boolean focusable = checkedComponent.isFocusable();
        
        // Only a visible, enabled and focusable component can take focus; the first one found from
        // begin onward wins.
        if (((checkedComponent.isVisible()) && (checkedComponent.isEnabled()) && (checkedComponent.isFocusable())) || (((Container)checkedComponent).isFocusCycleRoot()))
        {
          isHit = true;
        }
        else {
          isHit = false;
        }
      }
      if (isHit)
      {
        ret = checkedComponent;
        break;
      }
    }
    // No candidate up to the end raises the same exception as an overrun, so callers treat both as
    // the end of this cycle.
    if (ret == null)
    {
      throw new ArrayIndexOutOfBoundsException("Null object");
    }
    return ret;
  }
  


  private Component searchBackward(int begin)
    throws ArrayIndexOutOfBoundsException, ComponentException
  {
    Component checkedComponent;
    

    Component ret = null;
    
    // Starting from the first entry gives begin -1 (indexOf 0 minus 1), which is read as the start
    // of this cycle.
    if (begin < 0)
    {
      throw new ArrayIndexOutOfBoundsException(begin);
    }
    

    for (int i = begin; i >= 0; i--)
    {

      checkedComponent = (Component)this.components.get(i);
      
      // A visible nested root is reported so the caller can enter it from its last component; a
      // hidden one is skipped.
      if (((Container)checkedComponent).isFocusCycleRoot())
      {
        if (((Container)checkedComponent).isVisible())
        {
          throw new ComponentException((Container)checkedComponent);
        }
      }
      else
      {
        if ((checkedComponent.isVisible()) && (checkedComponent.isEnabled()) && (checkedComponent.isFocusable()))
        {
          ret = checkedComponent;
          break;
        }
      }
    }
    

    // Nothing qualifying down to index 0 also signals the start of the cycle.
    if (ret == null)
    {
      throw new ArrayIndexOutOfBoundsException("Null object");
    }
    return ret;
  }
  


  public final void addComponent(Component component)
  {
    this.components.add(component);
  }
  


  /**
   * Later entries shift up by one, so their traversal positions change.
   */
  public final void insertComponent(Component component, int position)
  {
    this.components.add(position, component);
  }
  


  /**
   * Works from the real focus owner rather than cont or c.
   */
  @Override
  public final Component getComponentAfter(Container cont, Component c)
  {
    Component focusedComponent = FocusManager.getCurrentManager().getFocusOwner();
    Container focusRoot = focusedComponent.getFocusCycleRootAncestor();
    

    Component ret = null;
    
    if (focusRoot != null)
    {

      // The list to search belongs to the owner's cycle root, which may be a different policy
      // instance than this one.
      ComponentFocusPolicy fp = (ComponentFocusPolicy)focusRoot.getFocusTraversalPolicy();
      

      // isRoot true lets findNextComponent first check whether the owner is itself a cycle root to
      // step into.
      ret = fp.findNextComponent(focusRoot, focusedComponent, true);

    }
    else
    {

      ret = this.defaultComponent;
    }
    

    return ret;
  }
  


  /**
   * Finds the component after beginComponent inside cycleRoot, descending into visible nested
   * roots and climbing out at the end of the list.
   */
  private Component findNextComponent(Container cycleRoot, Component beginComponent, boolean isRoot)
  {
    Component ret = null;
    
    if ((((Container)beginComponent).isFocusCycleRoot()) && (isRoot) && (beginComponent.isVisible()))
    {
      // A cycle root that holds focus itself is entered at its own first component.
      if ((beginComponent.isFocusable()) && (beginComponent.isFocusOwner()))
      {

        Container activeContainer = (Container)beginComponent;
        

        ComponentFocusPolicy fp = (ComponentFocusPolicy)activeContainer.getFocusTraversalPolicy();
        

        ret = fp.getFirstComponent(activeContainer);

      }
      else
      {

        // Otherwise the search restarts from the actual focus owner inside its cycle root.
        Component focusedComponent = FocusManager.getCurrentManager().getFocusOwner();
        
        Container activeContainer = focusedComponent.getFocusCycleRootAncestor();
        
        ComponentFocusPolicy fp = (ComponentFocusPolicy)activeContainer.getFocusTraversalPolicy();
        

        ret = fp.findNextComponent(activeContainer, focusedComponent, true);

      }
      

    }
    else
    {

      // Searching from the next index skips beginComponent itself.
      int startIndex = this.components.indexOf(beginComponent);
      try
      {
        ret = searchForward(startIndex + 1);
      }
      catch (ComponentException ex)
      {
        // A visible nested root ahead is entered at its first component.
        Container activeContainer = ex.parent;
        
        ComponentFocusPolicy fp = (ComponentFocusPolicy)activeContainer.getFocusTraversalPolicy();
        

        ret = fp.getFirstComponent(activeContainer);
      }
      catch (ArrayIndexOutOfBoundsException ex)
      {
        // end of this cycle: continue in the enclosing cycle root
        Container activeContainer = cycleRoot;
        
        // From the enclosing root, the search continues after cycleRoot in that root's list;
        // isRoot false keeps cycleRoot from being entered again.
        Container rootAncestor = cycleRoot.getFocusCycleRootAncestor();
        if (rootAncestor != null)
        {
          ComponentFocusPolicy fp = (ComponentFocusPolicy)rootAncestor.getFocusTraversalPolicy();
          

          ret = fp.findNextComponent(rootAncestor, activeContainer, false);
        }
        else
        {
          // At the top level the cycle wraps to its first component.
          ComponentFocusPolicy fp = (ComponentFocusPolicy)activeContainer.getFocusTraversalPolicy();
          

          ret = fp.getFirstComponent(activeContainer);
        }
      }
    }
    
    return ret;
  }
  


  @Override
  public final Component getComponentBefore(Container cont, Component c)
  {
    Component focusedComponent = FocusManager.getCurrentManager().getFocusOwner();
    
    Container activeContainer = focusedComponent.getFocusCycleRootAncestor();
    
    // with no enclosing cycle root, as in getComponentAfter
    if (activeContainer == null)
    {
      return this.defaultComponent;
    }
    
    // Searches the list of the owner's own cycle root.
    ComponentFocusPolicy fp = (ComponentFocusPolicy)activeContainer.getFocusTraversalPolicy();
    

    return fp.findPreviousComponent(activeContainer, focusedComponent, true);
  }
  


  /**
   * Mirror of findNextComponent going backwards; isCycleCenterDefault false stops the climb after
   * one more level and leaves the outer root itself as the result.
   */
  private Component findPreviousComponent(Container cycleRoot, Component beginComponent, boolean isCycleCenterDefault)
  {
    // Kept as the result when the climb to an outer root is refused.
    Component ret = cycleRoot;
    

    int startIndex = this.components.indexOf(beginComponent);
    try
    {
      ret = searchBackward(startIndex - 1);
    }
    catch (ComponentException ex)
    {
      // A visible nested root behind is entered at its last component.
      Container activeContainer = ex.parent;
      
      ComponentFocusPolicy fp = (ComponentFocusPolicy)activeContainer.getFocusTraversalPolicy();
      

      ret = fp.getLastComponent(activeContainer);
    }
    catch (ArrayIndexOutOfBoundsException ex)
    {
      // start of this cycle: continue in the enclosing cycle root
      Container activeContainer = cycleRoot;
      
      Container rootAncestor = cycleRoot.getFocusCycleRootAncestor();
      if (rootAncestor != null)
      {
        Container nextLevelContainer = rootAncestor;
        // An outer root that is hidden or reached without isCycleCenterDefault leaves ret as
        // cycleRoot.
        if ((rootAncestor.isFocusCycleRoot()) && (isCycleCenterDefault) && (nextLevelContainer.isVisible()))
        {
          // A focusable outer root is either passed through, when it owns focus or is a Window, or
          // takes focus itself.
          if (nextLevelContainer.isFocusable())
          {

            if ((rootAncestor.isFocusOwner()) || ((rootAncestor instanceof Window)))
            {
              ComponentFocusPolicy fp = (ComponentFocusPolicy)rootAncestor.getFocusTraversalPolicy();
              
              // Continues before cycleRoot in the outer list with the flag cleared, so reaching
              // that list's start again returns rootAncestor.
              ret = fp.findPreviousComponent(rootAncestor, activeContainer, false);
            }
            else
            {
              ret = rootAncestor;
            }
            
          }
          else
          {
            // A non-focusable outer root cannot take focus, so the search keeps climbing with the
            // flag still set.
            ComponentFocusPolicy fp = (ComponentFocusPolicy)rootAncestor.getFocusTraversalPolicy();
            

            ret = fp.findPreviousComponent(rootAncestor, activeContainer, true);
          }
        }
        
      }
      else
      {
        // At the top level the cycle wraps to its last component.
        ComponentFocusPolicy fp = (ComponentFocusPolicy)activeContainer.getFocusTraversalPolicy();
        

        ret = fp.getLastComponent(activeContainer);
      }
    }
    
    return ret;
  }
  


  /**
   * Falls back to cont itself when no default is set.
   */
  @Override
  public final Component getDefaultComponent(Container cont)
  {
    Component ret = null;
    if (this.defaultComponent != null)
    {
      ret = this.defaultComponent;
    }
    else
    {
      ret = cont;
    }
    
    return ret;
  }
  


  /**
   * The flag true lets a focusable cont be offered as its own first component.
   */
  @Override
  public final Component getFirstComponent(Container cont)
  {
    return findFirstComponent(cont, true);
  }
  

  /**
   * Finds the first component of cycleRoot; with isCycleCenterDefault true a focusable root is
   * handled as if found in a search, and with false its list is searched directly.
   */
  private Component findFirstComponent(Container cycleRoot, boolean isCycleCenterDefault)
  {
    Component ret = cycleRoot;
    
    Container activeContainer;
    try
    {
      if ((!cycleRoot.isFocusable()) || (!isCycleCenterDefault))
      {
        ret = searchForward(0);
      }
      else
      {
        // Routes a focusable root through the same handling as a nested root found by
        // searchForward.
        throw new ComponentException(cycleRoot);
      }
    }
    catch (ComponentException ex)
    {
      activeContainer = ex.parent;
      if (activeContainer.isFocusable())
      {
        // A focus owner or Window is entered from its list with the flag false so it is not
        // offered again; any other focusable container takes focus itself.
        if ((activeContainer.isFocusOwner()) || ((activeContainer instanceof Window)))
        {
          ComponentFocusPolicy fp = (ComponentFocusPolicy)activeContainer.getFocusTraversalPolicy();
          
          ret = fp.findFirstComponent(activeContainer, false);
        }
        else
        {
          ret = activeContainer;
        }
      }
      else
      {
        ComponentFocusPolicy fp = (ComponentFocusPolicy)activeContainer.getFocusTraversalPolicy();
        
        // With the flag true, the non-focusable container's own isFocusable check sends it
        // straight to searchForward(0).
        ret = fp.findFirstComponent(activeContainer, true);
      }
    }
    catch (ArrayIndexOutOfBoundsException ex)
    {
      // An empty list or one with no candidate returns the root: with size 0, searchForward(0)
      // throws since 0 > -1.
      ret = cycleRoot;
    }
    
    return ret;
  }
  


  @Override
  public final Component getLastComponent(Container cont)
  {
    Component ret = cont;
    try
    {
      // An empty list gives searchBackward(-1), which throws and leaves ret as cont.
      ret = searchBackward(this.components.size() - 1);
    }
    catch (ComponentException ex)
    {
      Container activeContainer = ex.parent;
      // Same rule as in findFirstComponent: a focus owner or Window is searched into, another
      // focusable container is returned, a non-focusable one is searched.
      if (activeContainer.isFocusable())
      {
        if ((activeContainer.isFocusOwner()) || ((activeContainer instanceof Window)))
        {
          ComponentFocusPolicy fp = (ComponentFocusPolicy)activeContainer.getFocusTraversalPolicy();
          
          ret = fp.getLastComponent(activeContainer);
        }
        else
        {
          ret = activeContainer;
        }
      }
      else
      {
        ComponentFocusPolicy fp = (ComponentFocusPolicy)activeContainer.getFocusTraversalPolicy();
        
        ret = fp.getLastComponent(activeContainer);
      }
    }
    catch (ArrayIndexOutOfBoundsException ex) {}
    
    // Without any candidate, ret is still cont.
    return ret;
  }
}
