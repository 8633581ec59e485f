/*
 * Enumerates the classifications a change can carry, each with a human-readable label that
 * toString returns. ComparisonResult sorts changes by these labels and prints them as group
 * headings. Two mapping methods fold related classifications onto their method or constructor
 * counterpart. A modifier, visibility, annotation, exception or generics change recorded against a
 * type, field or function can then be reported under the method or constructor heading instead.
 * Classifications with no counterpart come back unchanged.
 */
package com.calnolio.compile_ast.diff;

/**
 * The ChangeID of a {@link Change} defines a classification of the change with a complex hierarchy.
 * For convenience, this class provides methods to extract different levels of the hierarchy.
 */
public enum ChangeID {
    /**
     * Starting group in ComparisonResult's printing, so the first change with any other
     * classification always gets a heading.
     */
    NO_CHANGE("No Change"),

    EXPORTED_PACKAGES("Exported Packages"), QUALIFIED_EXPORTS("Qualified Exports"),
    OPENED_PACKAGES("Opened Packages"), QUALIFIED_OPENS("Qualified Opens"),
    USED_SERVICES("Used Services"), TRANSITIVE_DEPENDENCIES("Transitive Dependencies"),
    MAIN_CLASS("Compile Time Parameter \"main class\""), MODULE_TYPE("Type of module"),

    PACKAGES("Packages"), SUBPACKAGES_OF_PACKAGE("Subpackages of Package"), TYPES_OF_PACKAGE("Types of Package"),

    SUPER_CLASS_OF_CLASS("Super Class of Class"),
    SUPER_INTERFACES_OF_CLASS("Super Interfaces of Class"),
    SUPER_INTERFACES_OF_ENUM("Super Interfaces of Enum"),
    SUPER_INTERFACES_OF_INTERFACE("Super Interfaces of Interface"),
    FIELDS_OF_TYPE("Fields of Type"),
    METHODS_OF_TYPE("Methods of Type"),
    KIND_OF_TYPE("Kind of Type"),
    TYPES_OF_TYPE("Types of Type"),
    CONSTRUCTOR_OF_ENUM("Constructor of Enum"),
    CONSTRUCTOR_OF_CLASS("Constructor of Class"),
    CONSTANTS_OF_ENUM("Constants of Enum"),

    STATIC_OF_TYPE("Modifier \"static\" of Type"), STATIC_OF_FUNCTION("Modifier \"static\" of Function"), STATIC_OF_CONSTRUCTOR("Modifier \"static\" of Constructor"), STATIC_OF_METHOD("Modifier \"static\" of Method"), STATIC_OF_FIELD("Modifier \"static\" of Field"),
    FINAL_OF_TYPE("Modifier \"final\" of Type"), FINAL_OF_FUNCTION("Modifier \"final\" of Function"), FINAL_OF_CONSTUCTOR("Modifier \"final\" of Constructor"), FINAL_OF_METHOD("Modifier \"final\" of Method"), FINAL_OF_FIELD("Modifier \"final\" of Field"),
    ABSTRACT_OF_TYPE("Modifier \"abstract\" of Type"), ABSTRACT_OF_FUNCTION("Modifier \"abstract\" of Function"), ABSTRACT_OF_CONSTRUCTOR("Modifier \"abstract\" of Constructor"), ABSTRACT_OF_METHOD("Modifier \"abstract\" of Method"),

    TRANSIENT_OF_FIELD("Modifier \"transient\" of Field"), VOLATILE_OF_FIELD("Modifier \"volatile\" of Field"),

    VISIBILITY_OF_TYPE("Visibility of Type"), VISIBILITY_OF_FUNCTION("Visibility of Function"), VISIBILITY_OF_CONSTRUCTOR("Visibility of Constructor"), VISIBILITY_OF_METHOD("Visibility of Method"), VISIBILITY_OF_FIELD("Visibility of Field"),

    ANNOTATIONS_OF_TYPE("Annotation of Type"), ANNOTATIONS_OF_FUNCTION("Annotation of Function"), ANNOTATIONS_OF_CONSTRUCTOR("Annotation of Constructor"), ANNOTATIONS_OF_METHOD("Annotation of Method"), ANNOTATIONS_OF_FIELD("Annotation of Field"), ANNOTATIONS_OF_ARGUMENT("Annotation of Argument"),

    EXCEPTIONS_OF_FUNCTION("Exceptions of Function"), EXCEPTIONS_OF_CONSTRUCTOR("Exceptions of Constructor"), EXCEPTIONS_OF_METHOD("Exceptions of Method"),

    GENERICS_OF_TYPE("Generics of Type"), GENERICS_OF_FUNCTION("Generics of Function"), GENERICS_OF_CONSTRUCTOR("Generics of Constructor"), GENERICS_OF_METHOD("Generics of Method"),

    TYPE_OF_FIELD("Type of Field"),
    TYPE_OF_METHOD("Return Type of Method"),

    CHANGE_OF_TYPE("Change of Type"),

    JAVA_CLASS_VERSION("Java class version"),

    ;

    /**
     * Text returned by toString; ComparisonResult orders changes alphabetically by it, not by
     * declaration order.
     */
    private final String label;

    ChangeID(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Maps a classification to its method equivalent: for example, FINAL_OF_FIELD and
     * FINAL_OF_TYPE both become FINAL_OF_METHOD, and TYPE_OF_FIELD becomes TYPE_OF_METHOD.
     * Constants without a case, such as PACKAGES or TRANSIENT_OF_FIELD, fall out of the switch and
     * return themselves.
     */
    public ChangeID toMethod() {
        switch (this) {
            case STATIC_OF_TYPE:
            case STATIC_OF_FUNCTION:
            case STATIC_OF_CONSTRUCTOR:
            case STATIC_OF_METHOD:
            case STATIC_OF_FIELD:
                return STATIC_OF_METHOD;
            case FINAL_OF_TYPE:
            case FINAL_OF_FUNCTION:
            case FINAL_OF_CONSTUCTOR:
            case FINAL_OF_METHOD:
            case FINAL_OF_FIELD:
                return FINAL_OF_METHOD;
            case ABSTRACT_OF_TYPE:
            case ABSTRACT_OF_FUNCTION:
            case ABSTRACT_OF_CONSTRUCTOR:
            case ABSTRACT_OF_METHOD:
                return ABSTRACT_OF_METHOD;
            case VISIBILITY_OF_TYPE:
            case VISIBILITY_OF_FUNCTION:
            case VISIBILITY_OF_CONSTRUCTOR:
            case VISIBILITY_OF_METHOD:
            case VISIBILITY_OF_FIELD:
                return VISIBILITY_OF_METHOD;
            case ANNOTATIONS_OF_TYPE:
            case ANNOTATIONS_OF_FUNCTION:
            case ANNOTATIONS_OF_CONSTRUCTOR:
            case ANNOTATIONS_OF_METHOD:
            case ANNOTATIONS_OF_FIELD:
            case ANNOTATIONS_OF_ARGUMENT:
                return ANNOTATIONS_OF_METHOD;
            case EXCEPTIONS_OF_FUNCTION:
            case EXCEPTIONS_OF_CONSTRUCTOR:
            case EXCEPTIONS_OF_METHOD:
                return EXCEPTIONS_OF_METHOD;
            case GENERICS_OF_TYPE:
            case GENERICS_OF_FUNCTION:
            case GENERICS_OF_CONSTRUCTOR:
            case GENERICS_OF_METHOD:
                return GENERICS_OF_METHOD;
            case TYPE_OF_FIELD:
            case TYPE_OF_METHOD:
                return TYPE_OF_METHOD;
        }
        // Reached by every constant not named in a case above, including those whose family has no
        // method form.
        return this;
    }

    /**
     * Same folding as toMethod but onto constructor classifications. ANNOTATIONS_OF_ARGUMENT,
     * TYPE_OF_FIELD and TYPE_OF_METHOD have no case here, so they return themselves rather than
     * being mapped.
     */
    public ChangeID toConstructor() {
        switch (this) {
            case STATIC_OF_TYPE:
            case STATIC_OF_FUNCTION:
            case STATIC_OF_CONSTRUCTOR:
            case STATIC_OF_METHOD:
            case STATIC_OF_FIELD:
                return STATIC_OF_CONSTRUCTOR;
            case FINAL_OF_TYPE:
            case FINAL_OF_FUNCTION:
            case FINAL_OF_CONSTUCTOR:
            case FINAL_OF_METHOD:
            case FINAL_OF_FIELD:
                return FINAL_OF_CONSTUCTOR;
            case ABSTRACT_OF_TYPE:
            case ABSTRACT_OF_FUNCTION:
            case ABSTRACT_OF_CONSTRUCTOR:
            case ABSTRACT_OF_METHOD:
                return ABSTRACT_OF_CONSTRUCTOR;
            case VISIBILITY_OF_TYPE:
            case VISIBILITY_OF_FUNCTION:
            case VISIBILITY_OF_CONSTRUCTOR:
            case VISIBILITY_OF_METHOD:
            case VISIBILITY_OF_FIELD:
                return VISIBILITY_OF_CONSTRUCTOR;
            case ANNOTATIONS_OF_TYPE:
            case ANNOTATIONS_OF_FUNCTION:
            case ANNOTATIONS_OF_CONSTRUCTOR:
            case ANNOTATIONS_OF_METHOD:
            case ANNOTATIONS_OF_FIELD:
                return ANNOTATIONS_OF_CONSTRUCTOR;
            case EXCEPTIONS_OF_FUNCTION:
            case EXCEPTIONS_OF_CONSTRUCTOR:
            case EXCEPTIONS_OF_METHOD:
                return EXCEPTIONS_OF_CONSTRUCTOR;
            case GENERICS_OF_TYPE:
            case GENERICS_OF_FUNCTION:
            case GENERICS_OF_CONSTRUCTOR:
            case GENERICS_OF_METHOD:
                return GENERICS_OF_CONSTRUCTOR;
        }
        return this;
    }
}
