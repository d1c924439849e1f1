/*
 * Shows two tables side by side in one window and prints the saved rows of each when the window
 * closes. The first table is loaded with three rows before any view exists; the second starts as
 * it is. The views are built and shown on the Swing event thread, and the close listener calls
 * save on both. Chargement moves rows between an array of string rows and a table.
 */
package exemple;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import lorretor.pac.easytable.ATable;
import lorretor.pac.easytable.CTable;
import lorretor.pac.easytable.ITableInOut;

/**
  * Exemple d'appelant : deux tables dans une fenêtre, la première chargée,
  * les lignes sauvegardées de chacune affichées à la fermeture
  */
public class Exemple {

  /** Messages livrés avec la bibliothèque */
  public static final String MESSAGES = "lorretor.pac.easytable.Messages";

  /**
    * Chargement et sauvegarde des tables de l'exemple (Classe.Chargement) : un tableau de lignes
    */
  public static class Chargement implements ITableInOut{
    public void load(ATable _t, Object _obj){
      // The object must be a String[][]. Any other type throws ClassCastException, and an empty
      // array adds nothing.
      String[][] lignes = (String[][])_obj;
      for(int i = 0;i<lignes.length;i++){
        _t.addValue(lignes[i]);
      }
    }
    public Object[] save(ATable _t){
      // The array is sized by getSize, so each index from zero to size minus one is read once. An
      // empty table gives an empty array.
      Object[] lignes = new Object[_t.getSize()];
      for(int i = 0;i<lignes.length;i++){
        lignes[i] = _t.getValue(i);
      }
      return lignes;
    }
  }

  public static void main(String[] _args){
    final CTable articles = new CTable("exemple.Exemple", MESSAGES);
    final CTable recus = new CTable("exemple.Reception", MESSAGES);
    articles.load(new String[][]{{"AB12", "rouge", "S", "4"}, {"CD3", "vert", "M", "0"},
                                 {"EF45", "bleu", "XL", "12"}});
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        JFrame frame = new JFrame("Exemple");
        frame.setLayout(new GridLayout(1, 2));
        frame.add(articles.createTable());
        frame.add(recus.createTable());
        // Disposing rather than hiding the frame on close is what makes windowClosed fire, so the
        // rows are printed only then.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter(){
          public void windowClosed(WindowEvent _e){
            priPrint("Articles", articles.save());
            priPrint("Articles reçus", recus.save());
          }
        });
        frame.pack();
        frame.setVisible(true);
      }
    });
  }

  private static void priPrint(String _title, Object[] _lines){
    System.out.println(_title + " :");
    for(int i = 0;i<_lines.length;i++){
      // Each entry is cast to String[], so a non-string row throws ClassCastException.
      System.out.println("  " + Arrays.toString((String[])_lines[i]));
    }
  }
}
