package lorretor.pac.easytable;

import java.util.Locale;
import java.util.Vector;

/**
  * Contrôleur en soit qui crée la table
  */
public class CTable {

  /**
   * Holds the rows and configuration; every Table created here shows this same data.
   */
  private ATable abstrait;

  /**
   * Each addPublicListener call replaces it; nothing in this class reads it.
   */
  private ITableListener publiclistener = null;
  /**
   * Views registered by the Table constructor; refresh() notifies them in order.
   */
  private Vector privatelisteners = null;
  private CTable(){}

  public CTable(String _fileProperties, String _fileAdminProperties){
    this(_fileProperties, _fileAdminProperties, null);
  }
  public CTable(String _fileProperties, String _fileAdminProperties, Locale _locale){
    privatelisteners = new Vector(2);
    // Configuration errors are printed inside ATable rather than thrown here.
    abstrait = new ATable(this, _fileProperties, _fileAdminProperties, _locale);
  }

  /**
    * Renvoie une nouvelle table avec un autre titre
    */ 
  public Table createTable(String _title){
    // A null title falls back to the Titre property.
    if(_title!=null){
      return new Table(this,_title);
    }else{
      return createTable();
    }
  }
  /**
    * Renvoie une nouvelle table
    */ 
  public Table createTable(){
    return new Table(this,abstrait.getTitle());
  }

  public String toString(){
    StringBuffer strBufferTmp = new StringBuffer();

    strBufferTmp.append("Class CTable : ");

    strBufferTmp.append(" ]");
    return strBufferTmp.toString();
  }
  
  public void addPublicListener(ITableListener _listener){
    publiclistener = _listener;
  }

  void addPrivateListener(IControlleurListener _listener){
    privatelisteners.add(_listener);
  }
  /**
    * Permet le chargement de la table
    */
  public void load(Object _o){
    abstrait.load(_o);
  }
  /**
    * Permet la sauvegarde de la table
    */
  public Object[] save(){
    return abstrait.save();
  }
  /**
    * Ajoute une ligne dans la table
    */
  public void addLine(String[] _params){
    abstrait.addValue(_params, true);
  }
  /**
   * Renvoie la ième ligne de cette table
   */
  public String[] getLine(int _pos){
    // An out-of-range position gives null instead of an exception.
    try{
      return abstrait.getValue(_pos);
    }catch(Exception ex){
      return null;
    }
  }

  /**
    * Renvoie le ToolTip de la tête de la colonne _col
    */
  public String getToolTipText(int _col){
    return abstrait.getToolTipText(_col);
  }
  public void refresh(){
    // The size is read once, so a view registered during the loop is not notified this time.
    int size = privatelisteners.size();
    for(int i = 0;i<size;i++){
      ((IControlleurListener)privatelisteners.elementAt(i)).refresh();
    }
  }
  public int getColumnNumber(){

    return abstrait.getColumnNumber();
  }

  /**
    * Renvoie le nombre de lignes sans tenir compte de la ligne vide 
    * qui sert à ajouter une nouvelle ligne si addPossible est true
    */
  public int getSize(){
    return abstrait.getSize();
  }
  /**
    * Renvoie la valeur à la position (_row,_col)
    * position non valide -> null
    */
  public Object getValueAt(int _row, int _col){
    return abstrait.getValueAt(_row, _col);
  }
  public void setValueAt(Object _aValue, int _row, int _col) throws Exception{
    abstrait.setValueAt(_aValue, _row, _col);
  }

  public String getColumnName(int column){
    return abstrait.getColumnName(column);
  }


  public boolean isAddPossible(){
    return abstrait.getAddPossible();
  }

  public boolean isEditable(){
    return abstrait.isEditable();
  }

  public boolean isCellEditable(int _row,int _col){
    return abstrait.isCellEditable(_row,_col);
  }

 /**
   * Vérifie si l'on peut supprimer une ligne
   */
  public boolean isDeletable(int _row){
    return abstrait.isDeletable(_row);
  }
  public void delete(int _i){
    abstrait.delete(_i);
  }

  public boolean isDropPossible(){
    return abstrait.isDropPossible();
  }

  public boolean isDragPossible(){
    return abstrait.isDragPossible();
  }
  /**
    * Renvoie le type de la colonne _col
    */
  String getTypeOfColumn(int _col){
    return abstrait.getTypeOfColumn(_col);
  }
  /**
    * Renvoie la liste des valeurs possibles pour la colonne _col s'il y en a une
    * sinon null
    */
  String[] getListValueOfColumn(int _col){
    return abstrait.getListValueOfColumn(_col);
  }
 /**
   * Valeur par défaut de la colonne _col
   */
  String getInitOfColumn(int _col){
    return abstrait.getInitOfColumn( _col);
  }
  boolean valueIsValid(int _row, int _col, boolean _display) throws Exception{
    return abstrait.valueIsValid(_row, _col, _display);
  }
  public boolean validLine(int _row) throws Exception{
    return abstrait.validLine(_row);
  }
}
