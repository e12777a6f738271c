package ro.dalvetec.basic.util.testing;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import ro.dalvetec.annotations.ModifiedFromTests;

/**
 * Overrides the value of a static field from another class. Should only be used for testing,
 * to avoid side effects.
 * To use for testing only!!!
 */
public class StaticFieldOverrider {

  /**
   * Overrides a static field value. The field must be annotated with {@link ModifiedFromTests} annotatios.
   * It uses VarHandles, so it will work only if the code is run with the VM flag {@code --add-opens}
   * set TODO figure out how to set it properly
   * Note: the field cannot be a primitive type. If the code is compiled with a recent compiler, it may
   * inline the values of primitive types, making them unusable for the purpose of this method.
   * 
   * @param fieldClass the class containing the field
   * @param field the name of the field
   * @param value the value to set for the field
   * 
   * @throws NoSuchFieldException
   * @throws IllegalAccessException
   */
  public static <T> void overrideField(
      Class<?> fieldClass, String field, T value) throws NoSuchFieldException, IllegalAccessException {
    Field fieldReflection = fieldClass.getDeclaredField(field);
    // Primitive fields are rejected first, because a compile-time constant is copied into its
    // readers and a new value would never be seen there.
    if (fieldReflection.getType().isPrimitive()) {
      throw new IllegalArgumentException("Use boxed types instead of primitives (e.g. boolean -> Boolean). Primitive"
          + " types are most likely inlined by the compiler, so they cannot be overriden using this mechanism. ");
    }
    if (fieldReflection.getAnnotation(ModifiedFromTests.class) == null) {
      throw new IllegalArgumentException(
          "The field " + field + " from " + fieldClass.getName() + " class must be annotated with @" + ModifiedFromTests.class.getName() + " annotation.");
    }
    // The accessible flag is restored in the finally block, so the Field object is left as it was
    // found.
    boolean wasAccessible = fieldReflection.isAccessible();
    fieldReflection.setAccessible(true);
    try {
      // Field.set refuses a final field even when it is accessible, so the FINAL bit must be
      // cleared for the duration of the write.
      if (Modifier.isFinal(fieldReflection.getModifiers())) {
        makeNonFinalAndSet(fieldClass, fieldReflection, value);
      } else {
        // For a static field the object argument of set is ignored.
        fieldReflection.set(fieldClass, value);
      }
    } finally {
      fieldReflection.setAccessible(wasAccessible);
    }
  }

  private static <T> void makeNonFinalAndSet(
      Class<?> fieldClass, Field fieldReflection, T value) throws IllegalAccessException {
    // Reading Field's private "modifiers" needs java.base opened to this module through
    // --add-opens; without it this throws before any change is made.
    MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(Field.class, MethodHandles.lookup());
    try {
      VarHandle modifiers = lookup.findVarHandle(Field.class, "modifiers", int.class);
      int modifiersBefore = fieldReflection.getModifiers();
      // Only the FINAL bit is cleared; all other modifier bits keep their values.
      modifiers.set(fieldReflection, modifiersBefore & ~Modifier.FINAL);
      try {
        fieldReflection.set(fieldClass, value);
      } finally {
        // The original modifiers are put back even when the write fails.
        modifiers.set(fieldReflection, modifiersBefore);
      }
    } catch (NoSuchFieldException | IllegalAccessException e) {
      // Lookup failures and access failures from the write both reach the caller as
      // IllegalArgumentException.
      throw new IllegalArgumentException(e);
    }
  }
}
