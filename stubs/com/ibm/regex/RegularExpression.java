// Remplaçant (stub) de com.ibm.regex, qu'aucun dépôt ne sert : il renvoie au moteur qui lui a
// succédé, org.apache.xerces.impl.xpath.regex (xerces:xercesImpl), qui a les mêmes membres.
package com.ibm.regex;

/**
  * Expression régulière : seuls le constructeur et matches(String, Match), qu'appelle ATable
  */
public class RegularExpression extends org.apache.xerces.impl.xpath.regex.RegularExpression {

  public RegularExpression(String _regex){
    super(_regex);
  }
}
