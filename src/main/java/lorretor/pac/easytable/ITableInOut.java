package lorretor.pac.easytable;

/**
  * Interface qui permet de sauvegarder et de charger le contenu d'une table dans un nouveau format
  * Par défaut la sauvegarde est un tableau d'Object[]
  * et le chargement prend un objet en paramètre
  */
public interface ITableInOut {

  /**
    * Sauvegarde la table
    */
  public Object[] save(ATable _t);

  /**
    * Chargement du tableau _obj
    */
  public void load(ATable _t, Object _obj);
}
