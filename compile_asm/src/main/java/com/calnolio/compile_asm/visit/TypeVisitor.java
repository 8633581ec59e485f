/*
 * Callback interface through which decoded class-file contents are handed out; an implementation
 * only receives the info objects and decides what to keep, as the test's Recorder does.
 */
package com.calnolio.compile_asm.visit;

import com.calnolio.compile_base.info.ConstructorInfo;
import com.calnolio.compile_base.info.FieldInfo;
import com.calnolio.compile_base.info.MethodInfo;
import com.calnolio.compile_base.info.PackageInfo;
import com.calnolio.compile_base.info.common.TypeInfo;

/**
 * Receives what {@link ByteCodeVisitors} decodes from one class file: the type first, then each
 * field, method and constructor; a package-info class gives its package instead.
 */
public interface TypeVisitor {

    /**
     * Receives a ClassInfo, EnumInfo or AnnotationInfo, judging by the casts the test makes.
     */
    void visitType(TypeInfo info);

    /**
     * A package with its annotations; the name is the package's full dotted name.
     */
    void visitPackage(PackageInfo info);

    void visitField(FieldInfo info);

    void visitMethod(MethodInfo info);

    void visitConstructor(ConstructorInfo info);
}
