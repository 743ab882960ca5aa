package syrimex;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A set kept in insertion order, whose elements can be reached by index.
 */
public class ArraySet<E> extends AbstractSet<E> {
   /**
    * Holds no two equal elements, so the list order is the insertion order that get(index)
    * exposes.
    */
   private ArrayList<E> elements;

   public ArraySet(int initialCapacity) {
      elements = new ArrayList<E>(initialCapacity);
   }

   @Override
   public boolean add(E e) {
      // Elements are compared with equals, so a second equal element is refused.
      if (elements.contains(e)) return false;
      return elements.add(e);
   }

   public E get(int index) {
      return elements.get(index);
   }

   @Override
   public boolean contains(Object o) {
      return elements.contains(o);
   }

   @Override
   public boolean remove(Object o) {
      // Removing shifts every later element down one index, so indices taken before a removal no
      // longer match.
      return elements.remove(o);
   }

   @Override
   public int size() {
      return elements.size();
   }

   @Override
   public Iterator<E> iterator() {
      return elements.iterator();
   }
// ArraySet
}
