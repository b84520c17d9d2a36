// Stand-in for ZBar's result set (no registry serves ZBar).
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}
