package lorretor.pac.easytable;

import com.ibm.regex.Match;
import com.ibm.regex.RegularExpression;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/** 
  * Table paramétrable en fonction d'un page de properties spécialisés pour générer cette table :
  * <pre>
  *  Clés du properties :
  *  -------------------
  *  Titre                     : Titre de la table
  *  NB_COL                    : Nombre de colonne de la table
  *  i.Nom                     : Nom de la ième colonne (alphanumérique) 
  *  i.ToolTip                 : Texte du ToolTip pour la tête de la ième colonne
  *  i.Type                    : String, List, ListEditable
  *  i.Requis                  : true ou false (par défaut, false). Si true, la ième colonne doit être renseignée
  *  i.Test                    : expression régulière pour le test de validité d'une cellule de la ième colonne
  *  i.ReadOnly                : true ou false (par défaut, false). Si true, la ième colonne est non éditable
  *  i.ValeurPossible          : Liste des valeurs possibles pour la ième colonne (si i.Type = List ou ListEditable)
  *  i.ValeurDefaut            : Valeur par défaut pour la ième colonne 
  *  Key                       : Numéro de la colonne qui sert d'identifiant de la table (si aucun pas de test d'unicité).
  *  AddPossible               : Si true, autoriser les ajouts de lignes (par défaut, true)
  *  SupPossible               : Si true, autoriser les suppressions de lignes (par défaut, true)
  *  Classe.Chargement         : Classe qui implémente ITableInOut et qui sert à charger le contenu de cette table
  *  DragPossible              : Si true, autorise le drag de la table
  *  DropPossible              : Si true, autorise le drop sur la table
  *  Editable                  : Si true, autoriser les modicications (par défaut, true)
  *</pre>
  *La classe est aussi paramétrable grâce à un fichier de properties.
  *La clé (Properties) est précisé par l'appliciation appelante.
  *<pre>
  *  Clés du properties :
  *  -------------------
  *  Separator                  : Caractère de séparation pour la saisie de la liste des valeurs possibles
  *  Erreur                     : type de message d'erreur
  *  LoadClassMessage1          : Partie 1 du message d'erreur si le chargement de la table a échoué
  *  LoadClassMessage2          : Partie 2 du message d'erreur si le chargement de la table a échoué
  *  ValueRequireMessage        : Valeur requis
  *  DoublonMessage             : Doublon
  *  ValueNotCorrectMessage     : Valeur saisie incorrecte 
  *  DeleteMessage              : Message lors de la suppression d'une ligne dans la table
  *</pre>
*/
public class ATable {

  /** Constante pour des cellules de type Liste (non-éditable)*/
  public static final String LIST = "List";

  /** Constante pour des cellules de type Liste Editable*/
  public static final String LISTEDITABLE = "ListEditable";

  /** Constante pour des cellules de type String*/
  public static final String STRING = "String";

  /**
   * Receives refresh() after row changes so the attached views redraw.
   */
  private CTable controlleur;

  /**
    *Nombre de colonne de la table
    */
  private int nb_col;
 
  /**
    *Numéro de la colonne qui sert de clé primaire pour cette table
    */
  private int key = -1;

  /**
   *Titre de la table
   */
  private String title;

 /**
   *Si true, autoriser les ajouts de lignes 
   */
  private boolean addPossible = true;

  /**
    *Si true, autoriser les suppressions de lignes (par défaut, true)
    */
  private boolean supPossible = true;

  /**
    *Si true, autoriser les modifications (par défaut, true)
    */
  private boolean editable = true;

  //Fichier properties
  private ResourceBundle prop;
  
  /**
   * Drag and drop stay off unless the properties give exactly "true".
   */
  private boolean dragPossible = false;
  private boolean dropPossible = false;

  /** 
    * Nom de chaque colonne : i.Nom dans le fichiers de properties
    */
  private String[] nameColumn;

  /** 
    * Texte du ToolTip de chaque colonne : i.ToolTip dans le fichiers de properties
    */
  private String[] tooltipColumn;

  /** 
    * Type de la colonne : cf constante
    *  c.f. LIST, LISTEDITABLE, STRING
    *  i.Type dans le fichiers de properties
    */
  private String[] typeColumn;

  /** 
    * Valeur par défaut des cellules des colonnes  ; i.ValeurDefaut dans le fichiers de properties
    */
  private String[] initValue;

  /** 
    * Test de validité de la cellule : i.Test dans le fichiers de properties
    */
  private String[] testRegex;

  /**
    *Si true, une cellule de cette colonne dont la valeur n'est pas renseignée sera en erreur
    */
  private boolean[] champsRequis;

  /**
    * Si true, une cellule de cette colonne est non éditable
    */
  private boolean[] readOnly;

  /**
    * Valeur possible pour la colonne (si LIST ou LISTEDITABLE)
    * : i.ValeurPossible dans le fichiers de properties
    */
  private String[][] listValue;
  
  /**
    * Liste des lignes de la table
    */
  private Vector value;

  //message à récupérer dans le properties
  public static boolean load = false;
  /**
   * These are static, so every table shares the messages and the separator that
   * readAdminProperties reads.
   */
  public static char separator;
  public static String erreur;
  public static String loadClassMessage1;
  public static String loadClassMessage2;
  public static String valueRequireMessage;
  public static String doublonMessage;
  public static String valueNotCorrectMessage;
  public static String deleteMessage;

  /**
   * Stays null when Classe.Chargement cannot be instantiated. load then only clears the rows and
   * save returns null.
   */
  private ITableInOut loader;

  public ATable(CTable _controlleur,String _fileProperties, String _fileAdminProperties) {
    this(_controlleur, _fileProperties, _fileAdminProperties, null);
  }


  /**
   * Admin properties are read first so the load failure message below already has its text. Any
   * exception in this block is printed and swallowed, leaving the table configured only up to the
   * failing key.
   */
  public ATable(CTable _controlleur,String _fileProperties, String _fileAdminProperties, Locale _locale) {
    controlleur = _controlleur;
    value = new Vector();
    try {
      readAdminProperties(_fileAdminProperties, _locale);
      if(_locale != null){
        prop = ResourceBundle.getBundle(_fileProperties, _locale);
      }else{
        prop = ResourceBundle.getBundle(_fileProperties);
      }
      title = priGetPropertyValue("Titre").trim();
      try{

        loader = (ITableInOut)Class.forName(priGetPropertyValue("Classe.Chargement")).newInstance();
      }catch(Exception ex){
        System.out.println(loadClassMessage1 + priGetPropertyValue("Classe.Chargement")+loadClassMessage2+priGetPropertyValue("Titre"));
      }
      // NB_COL is required: a missing or non-numeric value throws here, and then no column array
      // is built.
      nb_col = (new Integer(priGetPropertyValue("NB_COL"))).intValue();
      if(priGetPropertyValue("Key")!=null){
        // Key is 1-based in the properties and 0-based here, e.g. Key=2 gives 1. Without Key it
        // stays -1, which matches no column, so no uniqueness test is done.
        key = (new Integer(priGetPropertyValue("Key"))).intValue()-1;
      }
      // Flags only change from their default on the exact lowercase text: "False" or "no" keeps
      // the default.
      if(priGetPropertyValue("AddPossible")!=null && priGetPropertyValue("AddPossible").compareTo("false")==0){
        addPossible = false;
      }
      if(priGetPropertyValue("SupPossible")!=null && priGetPropertyValue("SupPossible").compareTo("false")==0){
        supPossible = false;
      }
      if(priGetPropertyValue("DragPossible")!=null && priGetPropertyValue("DragPossible").compareTo("true")==0){
        dragPossible = true;
      }
      if(priGetPropertyValue("DropPossible")!=null && priGetPropertyValue("DropPossible").compareTo("true")==0){
        dropPossible = true;
      }
      if(priGetPropertyValue("Editable")!=null && priGetPropertyValue("Editable").compareTo("false")==0){
        editable = false;
      }
      // With nb_col zero or less, no arrays are built and the loop below does not run.
      if(nb_col > 0){
        nameColumn = new String[nb_col];
        tooltipColumn = new String[nb_col];
        typeColumn = new String[nb_col];
        testRegex = new String[nb_col];
        initValue = new String[nb_col];
        listValue = new String[nb_col][];
        champsRequis = new boolean[nb_col];
        readOnly = new boolean[nb_col];
      }
      for(int i=1;i<=nb_col;i++){
        nameColumn[i-1] = priGetPropertyValue(i+".Nom");
        tooltipColumn[i-1] = priGetPropertyValue(i+".ToolTip");
        typeColumn[i-1] = priGetPropertyValue(i+".Type");
        testRegex[i-1] = priGetPropertyValue(i+".Test");
        if(priGetPropertyValue(i+".Requis")!=null && priGetPropertyValue(i+".Requis").compareTo("true")==0){
          champsRequis[i-1] = true;
        }else{
          champsRequis[i-1] = false;
        }
        if(priGetPropertyValue(i+".ReadOnly")!=null && priGetPropertyValue(i+".ReadOnly").compareTo("true")==0){
          readOnly[i-1] = true;
        }else{
          readOnly[i-1] = false;
        }
        // Every column needs i.Type, since equals is called on it. Allowed values are parsed only
        // for List and ListEditable columns; other columns keep a null list.
        if(typeColumn[i-1].equals(LIST)||typeColumn[i-1].equals(LISTEDITABLE)){
          listValue[i-1] = priReadStringArray(priGetPropertyValue(i+".ValeurPossible"));
        }
        initValue[i-1] = priGetPropertyValue(i+".ValeurDefaut");
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Synchronized and static because it fills the shared static messages. Separator keeps only the
   * first character of its value. A missing key throws MissingResourceException to the
   * constructor.
   */
  private static synchronized void readAdminProperties(String _fileProperties, Locale _locale){

      if(!load){
        ResourceBundle adminProp = null;
        if(_locale != null){
          adminProp = ResourceBundle.getBundle(_fileProperties, _locale);
        }else{
          adminProp = ResourceBundle.getBundle(_fileProperties);
        }
        separator = adminProp.getString("Separator").charAt(0);
        erreur = adminProp.getString("Erreur");
        loadClassMessage1 = adminProp.getString("LoadClassMessage1");
        loadClassMessage2 = adminProp.getString("LoadClassMessage2");
        valueRequireMessage = adminProp.getString("ValueRequireMessage");
        doublonMessage = adminProp.getString("DoublonMessage");
        valueNotCorrectMessage = adminProp.getString("ValueNotCorrectMessage");
        deleteMessage = adminProp.getString("DeleteMessage");
      }
  }

  public String toString(){
    StringBuffer strBufferTmp = new StringBuffer();

    strBufferTmp.append("Class ATable : ");

    strBufferTmp.append(" ]");
    return strBufferTmp.toString();
  }
  /**
    * Ajoute une ligne dans la table
    */
  public void addValue(String[] _value, boolean _refresh){
    // A null row is ignored. Values beyond nb_col are dropped, null entries are kept as null, and
    // missing trailing cells become "". With nb_col = 3, {"a"} gives {"a","",""} and {"a",null}
    // gives {"a",null,""}.
    if(_value != null){
      String[] temp = new String[nb_col];
      int i = 0;
      for(i = 0;i<_value.length && i<nb_col;i++){
        if(_value[i] != null){
          temp[i] = _value[i];
        }
      }

      for(;i<nb_col;i++){
        temp[i] = "";
      }
      value.add(temp);
      if(_refresh){
        controlleur.refresh();
      }
    }
  }

  /**
   * Vérifie si l'on peut supprimer une ligne
   */
  public boolean isDeletable(int _row){
    if(_row>=0 && _row<value.size() && supPossible && editable){
      return true;
    }
    return false;
  }

  /**
    * Ajoute une ligne dans la table
    */
  public void addValue(String[] _value){
    // Always refreshes the listeners, unlike addValue(_value, false).
    addValue(_value,true);
    controlleur.refresh();
  }
  /**
   * Renvoie la ième ligne de cette table
   */
  public String[] getValue( int i){
    // Returns the stored array itself, so changing it changes the table.
    return (String[])value.get(i);
  }
  /**
    * Renvoie le ToolTip de la tête de la colonne _col
    */
  public String getToolTipText(int _col){
    // Out-of-range columns, such as -1 when the mouse is outside any column, give null.
    if(_col>=0 && _col<nb_col){
      return tooltipColumn[_col];
    }else{
      return null;
    }
  }
  /**
    * Renvoie le nombre de colonne de la table
    */
  public int getColumnNumber(){
    return nb_col;
  }
  /**
    * Renvoie le nombre de lignes sans tenir compte de la ligne vide 
    * qui sert à ajouter une nouvelle ligne si addPossible est true
    */
  public int getSize(){
    return value.size();
  }

  /**
    * Renvoie la valeur à la position (_row,_col)
    * position non valide -> null
    */
  public Object getValueAt(int _row, int _col){
    // The index equal to getSize(), which the view uses for its empty entry row, falls here and
    // gives null.
    if(_row<value.size() && _col<nb_col){
      return ((String[])value.get(_row))[_col];
    }else{
      return null;
    }
  }

  /**
    * Modifie la valeur à la position (_row,_col)
    */
  public void setValueAt(Object _aValue, int _row, int _col) throws Exception{
 
    // Validation runs before anything is stored. With display true, an invalid value throws
    // ValidException and the cell keeps its old value.
    if(priValueIsValid((String)_aValue, _row, _col,true)){

      // Editing the entry row (index == size) creates a new line. Only _col is set; the other
      // cells stay null, not "", because tmp already has nb_col entries. The views refresh, so
      // they show the line and a new entry row.
      if(addPossible && editable && _row == value.size()){
        String[] tmp = new String[nb_col];
        tmp[_col] = (String) _aValue;
        addValue(tmp,true);
      }else{
        ((String[])value.get(_row))[_col] = (String)_aValue;
      }
    }
  }

  /**
    * Renvoie le nom de la colonne
    */

  public String getColumnName(int _column){
    return nameColumn[_column];
  }

  /**
    * Renvoie addPossible
    */
  public boolean getAddPossible(){
    return addPossible;
  }
  
  /**
    * Change la valeur de addPossible
    */
  public void setAddPossible(boolean _possible){
    addPossible = _possible;
    controlleur.refresh();
  }

  /**
    * Permet le chargement de la table
    */
  public void load(Object _o){
    // Rows are cleared and views refreshed before the loader runs, so an absent loader leaves an
    // empty table.
    value = new Vector();
    controlleur.refresh();
    if(loader!=null){
      loader.load(this, _o);
    }
  }
  /**
    * Permet la sauvegarde de la table
    */
  public Object[] save(){
    if(loader!=null){
      return loader.save(this);
    }else{
      return null;
    }
  }
  
  public boolean isEditable(){
    return editable;
  }

  public void setEditable(boolean _edit){
    editable = _edit;
  }

  /**
    *Vérifie si la cellule de la colonne _col est éditable
    */
  public boolean isCellEditable(int _row, int _col){
    if(editable){
      // The table-wide editable flag wins over the per-column ReadOnly setting.
      return !readOnly[_col];
    }else{
      return false;
    }
  }
  /**
   * Permet de récupérer le titre de la table
   */
  public String getTitle(){
    return title;
  }
  /**
    * Supression de la ligne _i dans la table
    */
  public void delete(int _i){
    // No bounds check is done here; callers use isDeletable first.
    value.remove(_i);
    controlleur.refresh();
  }

  /**
   * Valeur par défaut de la colonne _col
   */
  public String getInitOfColumn(int _col){
    return initValue[_col];
  }
  /**
    * Renvoie le type de la colonne _col
    */
  public String getTypeOfColumn(int _col){
    return typeColumn[_col];
  }
  /**
    * Renvoie la liste des valeurs possibles pour la colonne _col s'il y en a une
    * sinon null
    */
  public String[] getListValueOfColumn(int _col){
    return listValue[_col];
  }

  /**
    * Lit une liste de chaîne de caractères séparés par le caractères famille separator
    */
  private String[] priReadStringArray(String _liste){
    // Only text ending with the separator becomes an item. Anything after the last separator is
    // dropped, and empty items are kept. With ';', "a;;b;" gives {"a","","b"}, "a;b" gives {"a"},
    // and a list with no separator gives null.
    if(_liste!=null){
      Vector temp = new Vector();
      int fin = _liste.indexOf(separator);
      int deb = 0;
      while(fin!=-1){
        temp.add(_liste.substring(deb, fin));
        deb = fin + 1;
        fin = _liste.indexOf(separator,deb);
      }
      if(temp.size()>0){
        return (String[])temp.toArray(new String[temp.size()]);
      }else{
        return null;
      }
    }else{
      return null;
    }
  }

  /**
   * Vérifie si la valeur de la cellule (_row,_col) est valide
   */
  boolean valueIsValid(int _row, int _col, boolean _display) throws Exception{
    return priValueIsValid(((String[])value.get(_row))[_col], _row, _col, _display);
  }
  /**
    * Vérifie si la ligne de la valeur _row est valide
    * 1-> Contrôle de la présence des champs requis
    * 2-> Contrôle de la clé -> Doublon
    * 3-> Contrôle des regles du tableau des caractères possibles pour ce champ
    * si non valide -> ValidException avec le message pour l'utilisateur
    */
  public boolean validLine(int _row) throws Exception{
    // Row -1 (no selection) and the entry row at getSize() always count as valid.
    if(_row!=-1 && _row!=getSize()){
      int i = 0;
      for(i = 0;i<nb_col;i++){

        // With display true, the first invalid cell throws ValidException instead of returning
        // false.
        if(!valueIsValid(_row, i, true)){
          break;
        }
      }
      if(i==nb_col){
        return true;
      }else{
        return false;
      }
    }
    return true;
  }

  /**
  * Indique si la valeur à la position (_row,_col) est valide
  */
  boolean priValueIsValid(String _value, int _row, int _col, boolean _display) throws Exception{
    // Checks run in order: required, duplicate, pattern. Each runs only if the previous ones
    // passed, so one value yields at most one message.
    boolean ok = true;

    //Champs requis 
    if((_value == null || _value.length() == 0 ) && champsRequis[_col]){
      priCreateException(valueRequireMessage, _display);
      ok = false;
    }
    //vérifie si la valeur _value n'est pas présente dans l'une des lignes ou la clé -> doublon
    if(ok && _col == key && _value != null){

      // The row being checked is skipped, so a value equal to its own stored value is not a
      // duplicate. For the entry row (_row == size), this first loop covers every stored row.
      // A null value, as in the cells a typed line leaves empty, is no duplicate of any row.
      for(int i= 0;i<_row;i++){
        if(_value.equals(((String[])value.get(i))[_col])){
          ok = false;
        }
      }
      for(int i= _row + 1;i<value.size() && ok;i++){
        if(_value.equals(((String[])value.get(i))[_col])){
          ok = false;
        }
      }
      if(!ok){
        priCreateException(doublonMessage, _display);
      }
    }
    //vérification de la chaîne par rapport à l'expression régulière
    if(ok && testRegex[_col]!=null){
      if(_value!=null){
        RegularExpression test = new RegularExpression(testRegex[_col]);
        Match match = new Match();
        // matches finds a match anywhere in the value, and the length test requires it to span the
        // whole value. With [0-9]+ and "12a", the match "12" has length 2 against 3, so the value
        // is rejected.
        if(!test.matches(_value,match) || (match.getCapturedText(0).length() != _value.length())){
          priCreateException(valueNotCorrectMessage+testRegex[_col], _display);
          ok = false;
        }
      }else{
        // A null value always fails a column that has a pattern.
        priCreateException(valueNotCorrectMessage+testRegex[_col], _display);
        ok= false;
      }
    }
    return ok;
  }

  /**
   * Récupère dans le propertie la valeur d'une clé
   * @return null si la clé n'existe pas
   */
  private String priGetPropertyValue(String _key){
    // Any failure, including a missing key, gives null, which the constructor treats as "not set".
    try{
      return prop.getString(_key);
    }catch(Exception ex){
      return null;
    }
  }
  public boolean isDropPossible(){
    return dropPossible;
  }

  public boolean isDragPossible(){
    return dragPossible;
  }
  
  /**
   * With display false nothing is thrown, and the caller only reports false.
   */
  private void priCreateException(String _message, boolean _display)throws ValidException{
    if(_display){
      throw new ValidException(_message);
    }
  }
}
