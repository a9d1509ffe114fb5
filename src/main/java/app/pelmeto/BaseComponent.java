/*
 * Abstract subclass of BaseScreen that adds no members of its own.
 */
package app.pelmeto;

import ui.BaseScreen;

public abstract class BaseComponent extends BaseScreen {
}
