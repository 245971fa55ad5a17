package com.melrera.elreno.fan360.domain;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * The purpose of this class is to be a simple superclass that can be used to implement deep cloning of objects.
 * <p/>
 * Not all objects can be cloned by this implementation.  This implementation takes an approach to clone objects similar to Jackson in that only public field
 * members are considered for cloning.  Any non-public field is only carried over by the initial copy, meaning that the reference value for the field is simply
 * copied into the new object.
 * <p/>
 * Any public method on an extending class that is named <code>superClone</code> is used to create the initial copy of that object.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class CloneableObject<T extends CloneableObject<T>> implements Cloneable {

    /**
     * Perform a deep clone of this object, with recursively created values for public fields.
     *
     * @return A new instance of this object with the same value, but deeply cloned
     */
    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public T clone() {
        // Starts the recursion with this object. Its public superClone is found first, so the
        // initial copy is shallow and primitive and String fields come from it.
        return (T) cloneObject(this);
    }

    /**
     * Must stay public: cloneObject finds it with getMethod, which sees only public methods. This
     * class implements Cloneable, so super.clone() does not throw CloneNotSupportedException for
     * any subclass.
     */
    public T superClone() throws CloneNotSupportedException {
        return (T) super.clone();
    }

    /**
     * Recursive method for cloning field values.
     * <p/>
     * If the object has a <code>superClone</code> method, this method will be called to create the initial copy of the object.
     * Otherwise, the <code>clone</code> method is sought.  Otherwise, a new instance of the object is instantiated via the
     * default constructor.
     * <p/>
     * The object is then scanned for public fields and set up to be copied in the following order:
     * <ul>
     *     <li>Ignore static and final fields</li>
     *     <li>Primitive and String type fields are copied only when the object was created via the default constructor</li>
     *     <li>Non-empty Collection and Map fields are rebuilt with each element cloned.</li>
     *     <li>The rest of the fields will have the value read from the originating object with the <code>cloneObject</code> method itself.</li>
     * </ul>
     *
     * @param object The object to deeply clone
     *
     * @return The deeply cloned object, which may be of a different type than that of <code>object</code>.
     */
    private <S> S cloneObject(S object) {

        // Strings and boxed primitives are immutable and enum constants are singletons, so they are
        // shared rather than copied. Null passes through unchanged.
        if (object instanceof String || object instanceof Enum || object instanceof Number
                || object instanceof Boolean || object instanceof Character || object == null) {
            return object;
        }

        // Arrays have no clone method that getMethod can see, so each is copied item by item.
        if (object.getClass().isArray()) {
            Object array = Array.newInstance(object.getClass().getComponentType(), Array.getLength(object));
            for (int i = 0; i < Array.getLength(object); i++) {
                Array.set(array, i, cloneObject(Array.get(object, i)));
            }
            return (S) array;
        }

        Object clone = null;

        // 1. If there is a public method named superClone, call that directly.
        Method superCloneMethod;
        try {
            // getMethod includes inherited public methods, so every CloneableObject finds
            // superClone here.
            superCloneMethod = object.getClass().getMethod("superClone");
        } catch (NoSuchMethodException e) {
            // Keep looking
            if (!(object instanceof CloneableObject)) {
                // This step only succeeds for classes such as ArrayList or Date that declare a
                // public clone. Object.clone is protected, so getMethod cannot see it.
                try {
                    // 2. If the object is not a CloneableObject, but has a public clone method, clone it directly.
                    superCloneMethod = object.getClass().getMethod("clone");
                } catch (NoSuchMethodException e1) {
                    // Keep looking.
                    superCloneMethod = null;
                }
            } else {
                superCloneMethod = null;
            }
        }

        if (superCloneMethod != null) {
            try {
                // Any failure here, including one thrown inside the method, leaves clone null, and
                // a new instance is used instead.
                clone = superCloneMethod.invoke(object);
            } catch (Exception e) {
                // Fall back to a new instance below.
            }
        }

        // Decides below whether primitive and String fields still need copying. A shallow copy
        // already holds them; a new instance does not.
        boolean isInitialized = clone != null;

        if (!isInitialized) {
            // If we could not clone shallow, then we are going to start with a new instance and handle simple field values
            try {
                // Needs an accessible no-arg constructor. Otherwise the whole clone aborts with a
                // RuntimeException, and no partial copy is returned.
                clone = object.getClass().newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // getFields returns only public fields, inherited ones included. Non-public state exists
        // only in the initial copy.
        Field[] fields = object.getClass().getFields();

        for (Field field : fields) {

            int modifier = field.getModifiers();

            // Do not clone static fields
            if (Modifier.isStatic(modifier)) {
                continue;
            }

            // Do not clone final fields, they are left as the initial copy has them
            if (Modifier.isFinal(modifier)) {
                // With a shallow copy, final fields keep the source's references. With a new
                // instance, they keep whatever the constructor set.
                continue;
            }

            Class fieldClass = field.getType();

            if (fieldClass.isPrimitive() || String.class.isAssignableFrom((fieldClass))) {
                // Primitives and strings only need copying when the initial copy did not already carry them over.
                if (!isInitialized) {
                    try {
                        field.set(clone, field.get(object));
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
                continue;
            }

            boolean isCollection = Collection.class.isAssignableFrom(fieldClass);
            boolean isMap = Map.class.isAssignableFrom(fieldClass);
            try {

                if (isCollection || isMap) {

                    if (isCollection) {
                        Collection collection = Collection.class.cast(field.get(object));

                        if (!collection.isEmpty()) {
                            // The collection's own runtime class must have an accessible no-arg
                            // constructor. If it does not, the catch below leaves the field as the
                            // initial copy holds it.
                            Collection newCollection = (Collection) collection.getClass().newInstance();

                            for (Object next : collection) {
                                newCollection.add(cloneObject(next));
                            }

                            field.set(clone, newCollection);
                        } else {
                            // Empty collections are not rebuilt, so the clone shares the same
                            // empty instance with the source.
                            field.set(clone, field.get(object));
                        }
                    } else {
                        Map map = Map.class.cast(field.get(object));

                        if (!map.isEmpty()) {
                            Map newMap = (Map) map.getClass().newInstance();

                            for (Object key : map.keySet()) {
                                Object value = map.get(key);
                                // Keys are cloned as well as values, so a cloned key needs equals
                                // and hashCode that match the original. String keys are shared.
                                newMap.put(cloneObject(key), cloneObject(value));
                            }

                            field.set(clone, newMap);
                        } else {
                            field.set(clone, field.get(object));
                        }
                    }
                } else /* we have some other object */ {
                    // Must not be used on object graphs where public fields form a cycle: each
                    // reference is followed again with no record of objects already visited.
                    field.set(clone, cloneObject(field.get(object)));
                }
            } catch (Exception ignored) {
                // A failure on one field is printed and the loop moves on. That field keeps the
                // initial copy's value.
                ignored.printStackTrace();
            }
        }

        return (S) clone;
    }
}
