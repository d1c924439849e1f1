// Remplaçant (stub) de com.ibm.regex, qu'aucun dépôt ne sert : il renvoie au moteur qui lui a
// succédé, org.apache.xerces.impl.xpath.regex (xerces:xercesImpl), qui a les mêmes membres.
package com.ibm.regex;

/**
  * Résultat d'une recherche : getCapturedText(int), qu'appelle ATable
  */
public class Match extends org.apache.xerces.impl.xpath.regex.Match {
}
