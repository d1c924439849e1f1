package lorretor.pac.easytable;

/**
  *INterface qui permet à une table de réagir quand une action a été effectuée dans le modèle
  */
public interface IControlleurListener {

  /**
    * une ligne a été ajouté on supprimé
    */
  public void refresh();
}
