package lorretor.pac.easytable;

import static exemple.Exemple.MESSAGES;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
  * Tests des travaux de la table, par CTable et ses vues comme les joint un appelant.
  * Essai.properties nomme la classe de chargement de l'exemple.
  */
public class CTableTest {

  private static Robot robot;

  private JFrame frame;

  @BeforeClass
  public static void robot() throws Exception {
    robot = new Robot();
    robot.setAutoDelay(20);
  }

  @After
  public void close() throws Exception {
    if(frame != null){
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  /** Travail 1 : colonnes et drapeaux lus dans le properties de la table (les messages : checksOrder) */
  @Test
  public void configure(){
    CTable t = new CTable("Essai", MESSAGES);
    assertEquals(3, t.getColumnNumber());
    assertEquals("Couleur", t.getColumnName(1));
    assertEquals("Code en chiffres", t.getToolTipText(0));
    assertEquals(ATable.LIST, t.getTypeOfColumn(1));
    assertEquals("vert", t.getInitOfColumn(1));
    assertTrue(t.isDragPossible() && t.isDropPossible() && t.isAddPossible() && t.isEditable());
    assertTrue(t.isCellEditable(0, 1));
    assertFalse(t.isCellEditable(0, 2));
  }

  /** Travail 2 : les properties de la Locale donnée, complétées par celles de base */
  @Test
  public void locale(){
    CTable t = new CTable("Essai", MESSAGES, Locale.GERMAN);
    assertEquals("Personen", ((TitledBorder)t.createTable().getBorder()).getTitle());
    assertEquals("Code", t.getColumnName(0));
  }

  /** Travail 3 : vues titrées, colonnes List en combo sur la valeur par défaut, ToolTip, mêmes lignes */
  @Test
  public void show(){
    CTable t = new CTable("Essai", MESSAGES);
    Table v1 = t.createTable(), v2 = t.createTable("Autre");
    assertEquals("Personnes", ((TitledBorder)v1.getBorder()).getTitle());
    assertEquals("Autre", ((TitledBorder)v2.getBorder()).getTitle());
    JTable j = jtable(v1);
    assertNull(j.getColumnModel().getColumn(0).getCellEditor());
    JComboBox liste = combo(j, 1);
    // "rouge;vert;bleu" : ce qui suit le dernier séparateur est perdu
    assertEquals(2, liste.getItemCount());
    assertEquals("vert", liste.getSelectedItem());
    assertFalse(liste.isEditable());
    assertTrue(combo(j, 2).isEditable());
    Rectangle r = j.getCellRect(0, 0, true);
    MouseEvent survol = new MouseEvent(j, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 2, r.y + 2, 0, false);
    assertEquals("Code en chiffres", j.getToolTipText(survol));
    t.addLine(new String[]{"1", "rouge", "S"});
    assertEquals("rouge", jtable(v2).getValueAt(0, 1));
  }

  /** Travail 4 : ajout par le contrôleur et par une vue ; toutes les vues montrent la ligne */
  @Test
  public void addLine() throws Exception {
    CTable t = new CTable("Essai", MESSAGES);
    Table v1 = t.createTable(), v2 = t.createTable();
    show(v1, v2);
    SwingUtilities.invokeAndWait(() -> {
      t.addLine(new String[]{"1", "rouge"});
      v2.addLine(new String[]{"2"});
    });
    robot.waitForIdle();
    for(Table v : new Table[]{v1, v2}){
      JTable j = jtable(v);
      assertEquals("2", j.getValueAt(1, 0));
      assertEquals(3 * j.getRowHeight(), j.getHeight());
    }
  }

  /** Travail 5 : lecture des lignes, null hors limites ou sans sélection */
  @Test
  public void readLines() throws Exception {
    CTable t = new CTable("Essai", MESSAGES);
    Table v = t.createTable();
    t.addLine(new String[]{"1", "rouge", "S"});
    t.addLine(new String[]{"2", "vert", "M"});
    assertArrayEquals(new String[]{"2", "vert", "M"}, t.getLine(1));
    assertNull(t.getLine(2));
    assertNull(t.getLine(-1));
    assertNull(v.getLine());
    SwingUtilities.invokeAndWait(() -> jtable(v).setRowSelectionInterval(1, 1));
    assertSame(t.getLine(1), v.getLine());
    assertEquals(2, t.getSize());
    assertEquals("M", t.getValueAt(1, 2));
    assertNull(t.getValueAt(2, 0));
    assertNull(t.getToolTipText(-1));
  }

  /** Travail 6 : une valeur refusée lève ValidException, la vue l'affiche et la cellule garde sa valeur */
  @Test
  public void editCell() throws Exception {
    CTable t = new CTable("Essai", MESSAGES);
    t.addLine(new String[]{"1", "rouge", "S"});
    t.setValueAt("12", 0, 0);
    assertEquals("Valeur incorrecte, elle doit respecter : [0-9]+", refusal(() -> t.setValueAt("x", 0, 0)));
    assertEquals("12", t.getValueAt(0, 0));
    JTable j = jtable(t.createTable());
    SwingUtilities.invokeLater(() -> type(j, 0, 0, ""));
    assertEquals("Valeur requise", closeDialog());
    assertEquals("12", t.getValueAt(0, 0));
    SwingUtilities.invokeAndWait(() -> type(j, 0, 0, "34"));
    assertEquals("34", t.getValueAt(0, 0));
  }

  /** Travail 7 : la saisie dans la ligne vide ajoute une ligne, et une nouvelle ligne vide s'affiche ; Entrée dans une liste éditable aussi */
  @Test
  public void addByTyping() throws Exception {
    CTable t = new CTable("Essai", MESSAGES);
    Table v = t.createTable();
    show(v);
    JTable j = jtable(v);
    SwingUtilities.invokeAndWait(() -> type(j, 0, 0, "5"));
    robot.waitForIdle();
    assertArrayEquals(new String[]{"5", null, null}, t.getLine(0));
    assertEquals(2 * j.getRowHeight(), j.getHeight());
    CTable e = new CTable("exemple.Exemple", MESSAGES);
    JTable k = jtable(e.createTable());
    SwingUtilities.invokeAndWait(() -> {
      k.editCellAt(0, 2);
      JTextField f = (JTextField)combo(k, 2).getEditor().getEditorComponent();
      f.setText("L");
      f.postActionEvent();
    });
    assertArrayEquals(new String[]{null, null, "L", null}, e.getLine(0));
  }

  /** Travail 8 : une ligne incorrecte est refusée, et la sélection de la vue ne la quitte pas */
  @Test
  public void validLine() throws Exception {
    CTable t = new CTable("Essai", MESSAGES);
    t.addLine(new String[]{"", "rouge"});
    t.addLine(new String[]{"2"});
    assertTrue(t.validLine(1));
    assertTrue(t.validLine(-1) && t.validLine(2));
    assertEquals("Valeur requise", refusal(() -> t.validLine(0)));
    JTable j = jtable(t.createTable());
    SwingUtilities.invokeAndWait(() -> j.setRowSelectionInterval(0, 0));
    SwingUtilities.invokeLater(() -> j.setRowSelectionInterval(1, 1));
    assertEquals("Valeur requise", closeDialog());
    assertEquals(0, j.getSelectedRow());
    CTable bloque = new CTable("Bloque", MESSAGES);
    bloque.addLine(new String[]{null});
    bloque.addLine(new String[]{"a"});
    assertTrue(bloque.validLine(0) && bloque.validLine(1));
  }

  /** Travail 9 : suppression par le menu "Supprimer" du clic droit et par le contrôleur ; les vues suivent */
  @Test
  public void delete() throws Exception {
    CTable t = new CTable("Essai", MESSAGES);
    t.addLine(new String[]{"1"});
    t.addLine(new String[]{"2"});
    t.addLine(new String[]{"3"});
    Table v1 = t.createTable(), v2 = t.createTable();
    show(v1, v2);
    JTable j = jtable(v1);
    click(j, j.getCellRect(1, 0, true), InputEvent.BUTTON3_DOWN_MASK);
    JPopupMenu menu = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
    JMenuItem supprimer = (JMenuItem)menu.getComponent(0);
    assertEquals("Supprimer", supprimer.getText());
    click(supprimer, new Rectangle(supprimer.getSize()), InputEvent.BUTTON1_DOWN_MASK);
    SwingUtilities.invokeAndWait(() -> t.delete(0));
    robot.waitForIdle();
    assertArrayEquals(new String[]{"3", "", ""}, t.getLine(0));
    assertEquals(1, t.getSize());
    assertEquals(2 * j.getRowHeight(), jtable(v2).getHeight());
  }

  /** Travail 10 : chargement et sauvegarde par la classe de Classe.Chargement */
  @Test
  public void loadSave(){
    CTable t = new CTable("Essai", MESSAGES);
    t.addLine(new String[]{"9"});
    t.load(new String[][]{{"1", "rouge", "S"}, {"2"}});
    assertEquals(2, t.getSize());
    assertArrayEquals(new String[]{"2", "", ""}, (String[])t.save()[1]);
  }

  /** Classe.Chargement impossible à créer : message affiché, load vide seulement la table, save rend null */
  @Test
  public void loaderMissing(){
    PrintStream out = System.out;
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    System.setOut(new PrintStream(text, true));
    CTable t;
    try{
      t = new CTable("Fige", MESSAGES);
    }finally{
      System.setOut(out);
    }
    assertTrue(text.toString(), text.toString().contains(" de chargement exemple.Absente pour la table Fig"));
    t.addLine(new String[]{"a"});
    t.load(new String[][]{{"b"}});
    assertEquals(0, t.getSize());
    assertNull(t.save());
  }

  /** Travail 11 : une ligne tirée d'une table DragPossible et déposée sur une table DropPossible y est ajoutée */
  @Test
  public void dragAndDrop() throws Exception {
    CTable source = new CTable("Essai", MESSAGES), cible = new CTable("Essai", MESSAGES);
    source.addLine(new String[]{"1", "rouge", "S"});
    Table v1 = source.createTable(), v2 = cible.createTable();
    show(v1, v2);
    Point p = center(jtable(v1), jtable(v1).getCellRect(0, 0, true));
    Point q = center(jtable(v2), new Rectangle(jtable(v2).getSize()));
    robot.mouseMove(p.x, p.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    for(int i = 1; i <= 20; i++){
      robot.mouseMove(p.x + (q.x - p.x) * i / 20, p.y + (q.y - p.y) * i / 20);
    }
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    for(int i = 0; i < 50 && cible.getSize() == 0; i++){
      Thread.sleep(100);
    }
    assertArrayEquals(new String[]{"1", "rouge", "S"}, cible.getLine(0));
    assertEquals(1, source.getSize());
  }

  /** Contrôles dans l'ordre : requis, puis doublon de la clé, puis expression sur toute la valeur */
  @Test
  public void checksOrder() throws Exception {
    CTable t = new CTable("Essai", MESSAGES);
    t.addLine(new String[]{"x"});
    t.addLine(new String[]{"2"});
    assertEquals("Valeur requise", refusal(() -> t.setValueAt("", 1, 0)));
    assertEquals("Cette valeur existe déjà", refusal(() -> t.setValueAt("x", 1, 0)));
    assertEquals("Cette valeur existe déjà", refusal(() -> t.setValueAt("2", 2, 0)));
    assertEquals("Valeur incorrecte, elle doit respecter : [0-9]+", refusal(() -> t.setValueAt("a12", 1, 0)));
    t.setValueAt("2", 1, 0);
    assertEquals(2, t.getSize());
  }

  /** Drapeaux : Editable=false ferme tout, AddPossible et SupPossible, et seule la valeur exacte compte */
  @Test
  public void flags(){
    CTable fige = new CTable("Fige", MESSAGES);
    fige.addLine(new String[]{"a"});
    assertTrue(fige.isAddPossible());
    assertFalse(fige.isDropPossible());
    JTable j = jtable(fige.createTable());
    assertEquals(1, j.getRowCount());
    assertFalse(j.isCellEditable(0, 0));
    assertFalse(fige.isDeletable(0));
    CTable bloque = new CTable("Bloque", MESSAGES);
    bloque.addLine(new String[]{"a"});
    JTable b = jtable(bloque.createTable());
    assertEquals(1, b.getRowCount());
    assertTrue(b.isCellEditable(0, 0));
    assertFalse(bloque.isDeletable(0));
  }

  /** Lignes ajoutées : complétées par "", coupées à NB_COL, null gardé, ligne null ignorée */
  @Test
  public void padding(){
    CTable t = new CTable("Essai", MESSAGES);
    t.addLine(new String[]{"1"});
    t.addLine(new String[]{"2", null, "S", "trop"});
    t.addLine(null);
    assertEquals(2, t.getSize());
    assertArrayEquals(new String[]{"1", "", ""}, t.getLine(0));
    assertArrayEquals(new String[]{"2", null, "S"}, t.getLine(1));
  }

  private static String refusal(ThrowingRunnable _r){
    return assertThrows(ValidException.class, _r).getMessage();
  }

  private static JTable jtable(Table _view){
    return (JTable)((JScrollPane)_view.getComponent(0)).getViewport().getView();
  }

  private static JComboBox combo(JTable _j, int _col){
    return (JComboBox)((DefaultCellEditor)_j.getColumnModel().getColumn(_col).getCellEditor()).getComponent();
  }

  /** Saisie de _text dans la cellule (_row,_col) de la vue, comme au clavier */
  private static void type(JTable _j, int _row, int _col, String _text){
    _j.editCellAt(_row, _col);
    ((JTextField)_j.getEditorComponent()).setText(_text);
    _j.getCellEditor().stopCellEditing();
  }

  /** Montre les vues côte à côte dans une fenêtre */
  private void show(Table... _views) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      frame = new JFrame();
      frame.setLayout(new GridLayout(1, _views.length));
      for(Table v : _views){
        frame.add(v);
      }
      frame.pack();
      frame.setVisible(true);
    });
    robot.waitForIdle();
  }

  private static Point center(Component _c, Rectangle _r){
    Point p = _c.getLocationOnScreen();
    p.translate(_r.x + _r.width / 2, _r.y + _r.height / 2);
    return p;
  }

  private static void click(Component _c, Rectangle _r, int _button){
    Point p = center(_c, _r);
    robot.mouseMove(p.x, p.y);
    robot.mousePress(_button);
    robot.mouseRelease(_button);
    robot.waitForIdle();
  }

  /** Ferme le dialogue d'erreur ouvert par la vue et renvoie son message */
  private static Object closeDialog() throws Exception {
    for(int i = 0; i < 100; i++){
      for(Window w : Window.getWindows()){
        if(w instanceof JDialog && w.isShowing()){
          Object message = ((JOptionPane)((JDialog)w).getContentPane().getComponent(0)).getMessage();
          SwingUtilities.invokeAndWait(w::dispose);
          robot.waitForIdle();
          return message;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("aucun dialogue");
  }
}
