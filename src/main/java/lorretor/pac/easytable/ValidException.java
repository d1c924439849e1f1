package lorretor.pac.easytable;

/**
  *Exception pour afficher l'erreur suivie par une fenetre d'information
  */
@SuppressWarnings("serial")
public class ValidException extends Exception{

  /**
   * Thrown when validation is asked to display; views show its message in a dialog.
   */
  public ValidException(String _message){
    super(_message);
  }

}
