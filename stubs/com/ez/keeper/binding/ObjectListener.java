// Stand-in for the maker's keeper binding, which no registry serves.
package com.ez.keeper.binding;

public interface ObjectListener {

	public void notify(ObjectEvent e);
}
