/*
 * Orders CardItem objects by ascending card id for sorting the favorites; ids 3 and 7 compare as
 * -4.
 */
package com.veltelix.park.ui;

import java.util.Comparator;

class CardIdComparator implements Comparator
{
  final CardFragment cardFragment;
  CardIdComparator(CardFragment cardFragment)
  {
    this.cardFragment=cardFragment;
  }

  @Override
  public int compare(Object lhs, Object rhs)
  {
    CardItem m1 = (CardItem) lhs;
    CardItem m2 = (CardItem) rhs;
    return m1.getCardId() - m2.getCardId();
  }

}
