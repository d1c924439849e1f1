package lorretor.pac.easytable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
  * Ecouteur du drag and drop d'une vue : le drag emporte les cellules de la ligne sélectionnée,
  * le drop ajoute la ligne reçue comme nouvelle ligne de la table
  */
public class EcouteurDragAndDrop implements DragGestureListener, DropTargetListener{

  /** Format d'une ligne transportée : le tableau de ses cellules */
  private static final DataFlavor LIGNE = new DataFlavor(String[].class, "ligne");

  private Table table;

  public EcouteurDragAndDrop(Table _table){
    table = _table;
  }

  /**
    * Début du drag : rien sans ligne sélectionnée, la source garde sa ligne
    */
  public void dragGestureRecognized(DragGestureEvent _e){
    final String[] ligne = table.getLine();
    if(ligne != null){
      _e.startDrag(DragSource.DefaultCopyDrop, new Transferable(){
        public DataFlavor[] getTransferDataFlavors(){
          return new DataFlavor[]{LIGNE};
        }
        public boolean isDataFlavorSupported(DataFlavor _flavor){
          return LIGNE.equals(_flavor);
        }
        public Object getTransferData(DataFlavor _flavor){
          return ligne;
        }
      });
    }
  }

  /**
    * Drop : la ligne reçue est ajoutée à la table, dont les vues se rafraîchissent
    */
  public void drop(DropTargetDropEvent _e){
    try{
      if(_e.isDataFlavorSupported(LIGNE)){
        _e.acceptDrop(DnDConstants.ACTION_COPY);
        table.addLine((String[])_e.getTransferable().getTransferData(LIGNE));
        _e.dropComplete(true);
      }else{
        _e.rejectDrop();
      }
    }catch(Exception ex){
      ex.printStackTrace();
      _e.dropComplete(false);
    }
  }

  public void dragEnter(DropTargetDragEvent _e){}
  public void dragOver(DropTargetDragEvent _e){}
  public void dropActionChanged(DropTargetDragEvent _e){}
  public void dragExit(DropTargetEvent _e){}
}
