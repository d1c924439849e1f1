/*
 * Shows the rows of one CTable in a Swing panel. The JTable's model, ATableModel, passes every
 * read and write to the controller. The panel registers itself as the controller's listener, so
 * add, delete and load call refresh on it. List columns get combo box editors, a right-click menu
 * deletes a row, and drag and drop through EcouteurDragAndDrop is set up when the controller
 * allows it. AListSelectionModel validates the row being left before it moves the selection, and a
 * ValidException raised there or while editing is shown in an error dialog.
 */
package lorretor.pac.easytable;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
  * Vue de la table (le controleur Swing)
  */ 
public class Table extends JPanel implements IControlleurListener{

  public CTable controlleur;
  //la table
  private JTable table;

  //menu popup
  private JPopupMenu popup;

  private AListSelectionModel listSelectionModel;

  private Table(){}
  public Table(CTable _controlleur, String _title){
    controlleur = _controlleur;
    // Each Table built by createTable registers here, so every view of the same controller is
    // refreshed after a change.
    controlleur.addPrivateListener(this);
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createTitledBorder(_title));
    
    //permet d'afficher le ToolTip 
    setToolTipText("");
    
    //Création du modèle de contenu de la table
    ATableModel dataModel = new ATableModel(this);
    
    //Création de la table
    table = new AdaptTable(this);
    //Liaison avec le modele
    table.setModel(dataModel);
    // getSelectionModel creates the model on first use, so the same validating model is shared
    // from this point on.
    table.setSelectionModel(getSelectionModel());
    table.addMouseListener(new TablePopup(this));
     
    
    add(new JScrollPane(table),BorderLayout.CENTER);

    // Only LIST and LISTEDITABLE columns that have possible values get a combo box editor.
    // getActionColumn returns null for the others, which keep JTable's default text editor.
    for(int i = 0; i< dataModel.getColumnCount();i++){
      TableColumn column =
      table.getColumnModel().getColumn(i);
      JComboBox combo = getActionColumn(i);
      if(combo != null){
        column.setCellEditor(new DefaultCellEditor(combo));
      }
    }
    //Création du menu Popup
    popup = new JPopupMenu();
    JMenuItem supp = new JMenuItem("Supprimer");
    supp.addActionListener(new ActionEcouteur());
    popup.add(supp);

     
    //Action DragAndDrop
    EcouteurDragAndDrop dnd = new EcouteurDragAndDrop(this);
    // The drop listener goes on both the panel and the table, so a drop over the titled border is
    // handled by the same listener as a drop over the rows.
    if(controlleur.isDropPossible()){
      new DropTarget(this,DnDConstants.ACTION_COPY_OR_MOVE,dnd);
      new DropTarget(table,DnDConstants.ACTION_COPY_OR_MOVE,dnd);
    }
    if(controlleur.isDragPossible()){
      DragSource dragSource = DragSource.getDefaultDragSource();
      dragSource.createDefaultDragGestureRecognizer(table,DnDConstants.ACTION_COPY_OR_MOVE,dnd);
    }
  }

  public void refresh(){
    try{
      // revalidate and repaint show the model again, including the row count that changes after
      // add, delete or load. updateUI would also reinstall the UI of an editor still at work, as
      // a list editor is when Enter adds a line. Exceptions are ignored.
      table.revalidate();
      table.repaint();
    }catch(Exception ex){
    }
  }
   /**
    * Ajoute une ligne dans la table
    */
  public void addLine(String[] _params){
    controlleur.addLine(_params);
  }
  /**
   * Renvoie la ligne sélectionnée de la table
   */
  public String[] getLine(){
    // getSelectedRow is -1 when nothing is selected. For the empty entry row, whose index equals
    // the size, CTable.getLine catches the out-of-range failure and returns null.
    int pos = table.getSelectedRow();
    if(pos>=0){
      return controlleur.getLine(pos);
    }
    return null;
  }

  /**
   * Renvoie le modèle de sélection de la table, créé à la première demande
   */

  public AListSelectionModel getSelectionModel(){

    if(listSelectionModel == null){
      listSelectionModel = new AListSelectionModel(this);
    }
    return listSelectionModel;
  }

  public static class TablePopup extends MouseAdapter{
    private final Table outer;
    public TablePopup(Table outer){
      this.outer = outer;
    }
    /**
     * A click with Shift, Ctrl or Alt held never opens the menu. isMetaDown marks the right
     * button. The row is selected before the menu shows, because the delete action works on the
     * selected row. isDeletable keeps the menu off the entry row and off read-only tables.
     */
    public void mouseReleased(MouseEvent e){
      if(e.isShiftDown() || e.isControlDown() || e.isAltDown()){
        return;
      }
      if (e.isMetaDown()) {
        Point point = e.getPoint();
        int row = outer.table.rowAtPoint(point);
        outer.table.setRowSelectionInterval(row, row);
        if(outer.controlleur.isDeletable(row)){
          outer.popup.show(outer.table, point.x, point.y);
        }
      }
    }
  }
  
  private class ActionEcouteur implements ActionListener{
    public void actionPerformed(ActionEvent e){
      // This acts on the row that TablePopup selected just before showing the menu.
      controlleur.delete(table.getSelectedRow());
    }
  }
  
  public static class AListSelectionModel extends DefaultListSelectionModel{
    private final Table outer;
    public AListSelectionModel(Table outer){
      this.outer = outer;
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Moving the selection first checks the row being left. For example, with row 2 selected and a
     * click on row 5, validLine(2) runs with display on; a failing cell throws ValidException, its
     * message is shown below and row 2 stays selected. With nothing selected, old is -1 and
     * validLine accepts it. Clicking the already selected row skips the check.
     */
    public void setSelectionInterval(int _first, int _last){
      try{
        int old = getMinSelectionIndex();
         if(old != _first){
          if(outer.controlleur.validLine(old)){
            super.setSelectionInterval(_first,_last);
          }else{
            JOptionPane.showOptionDialog(null,"ligne incorrect",
                                               "erreur",
                                               JOptionPane.DEFAULT_OPTION,
                                               JOptionPane.ERROR_MESSAGE,
                                               null,
                                               null,
                                               null);
          }
          }else{
            System.out.println("select interval2");
            super.setSelectionInterval(_first,_last);
          }
        }catch(ValidException ex){
          JOptionPane.showOptionDialog(null,ex.getMessage(),
                                             "erreur",
                                             JOptionPane.DEFAULT_OPTION,
                                             JOptionPane.ERROR_MESSAGE,
                                             null,
                                             null,
                                             null);
        }catch(Exception ex){
          ex.printStackTrace();
        }
    }
  }

  public static class ATableModel extends AbstractTableModel{

    private final Table outer;

    public ATableModel(Table outer){
      this.outer = outer;
    }
    // These methods always need to be implemented.
    public int getColumnCount() { return outer.controlleur.getColumnNumber(); }
    public String getColumnName(int _column){
      return outer.controlleur.getColumnName(_column);
    }

    /**
      * Renvoie le nombre de lignes, plus la ligne vide 
      * qui sert à ajouter une nouvelle ligne si l'ajout et l'édition sont possibles
      */
    public int getRowCount() { 
      // Example: with 3 stored rows and both add and edit allowed, the table shows 4 rows. Row 3
      // is the entry row: getValueAt gives null there, and editing it makes ATable.setValueAt add
      // a new line.
      int size = outer.controlleur.getSize();
      if(outer.controlleur.isAddPossible() && outer.controlleur.isEditable()){
        return size + 1;
      }else{
        return size;
      }
    }
    
      /**
      * Renvoie la valeur à la position (_row,_col)
      * position non valide -> null
      */
    public Object getValueAt(int _row, int _col) { return outer.controlleur.getValueAt(_row, _col);
    }
    public boolean isCellEditable(int _row,int _col){
      return outer.controlleur.isCellEditable(_row,_col);
    }
    
      /**
      * Modifie la valeur à la position (_row,_col)
      */
    public void setValueAt(Object _aValue, int _row, int _col) {
      // ATable stores a value only after it passes validation, so a rejected entry leaves the cell
      // unchanged. Only the ValidException message reaches the user; other exceptions are dropped
      // silently.
      try{
        outer.controlleur.setValueAt(_aValue, _row, _col);
      }catch(ValidException ex){
        JOptionPane.showOptionDialog(null,ex.getMessage(),
                                           "erreur",
                                           JOptionPane.DEFAULT_OPTION,
                                           JOptionPane.ERROR_MESSAGE,
                                           null,
                                           null,
                                           null);
      }catch(Exception ex){
      }
    }
  }

  public static class AdaptTable extends JTable{
    private final Table outer;

    public AdaptTable(Table outer){
      this.outer = outer;
    }

    /**
     * Outside any column, columnAtPoint gives -1, ATable.getToolTipText returns null for it, and
     * no tooltip is shown.
     */
    public String getToolTipText(MouseEvent e){
      int column = outer.table.columnAtPoint(e.getPoint());
      return outer.controlleur.getToolTipText(column);
    }
  }
  /**
   * The combo box starts on the column's default value. For LISTEDITABLE it is made editable, so a
   * value outside the list can be typed; it still has to pass the column's regular expression when
   * set.
   */
  public JComboBox getActionColumn(int _col){
    String type = controlleur.getTypeOfColumn(_col);
    if(type.equals(ATable.LIST) || type.equals(ATable.LISTEDITABLE)){
      String[] listValue = controlleur.getListValueOfColumn(_col);
      if(listValue!=null){
        JComboBox temp = new JComboBox(listValue);
        temp.setSelectedItem(controlleur.getInitOfColumn(_col));
        if(type.equals(ATable.LISTEDITABLE)){
          temp.setEditable(true);
        }
        return temp;
      }
    }
    return null;
  }
 }
