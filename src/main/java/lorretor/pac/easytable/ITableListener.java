package lorretor.pac.easytable;

/**
  *INterface qui permet à une table de réagir quand une action a été effectuée dans la table
  */
public interface ITableListener {
}
