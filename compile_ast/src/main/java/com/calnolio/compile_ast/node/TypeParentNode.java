package com.calnolio.compile_ast.node;

import com.calnolio.compile_base.info.AnnotationInfo;
import com.calnolio.compile_base.info.ClassInfo;
import com.calnolio.compile_base.info.EnumInfo;
import com.calnolio.compile_base.info.Info;
import com.calnolio.compile_base.info.InterfaceInfo;
import com.calnolio.compile_base.name.TypeName;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link TypeParentNode} is a 
 * {@link Node} 
 * which can contain types.
 * 
 * @param <T>   Associated Info
 */
public interface TypeParentNode<T extends Info>
extends Node<T>
{
	/**
	 * Gives access to the sub-types.
	 * 
	 * @return	Sub-types
	 */
	@NotNull
	List<TypeNode<?>> getSubTypes();
	
	/**
	 * Resolves a {@link TypeName} into a 
	 * {@link TypeNode}.
	 * 
	 * @param typeName	TypeName to resolve
	 * @return			Resolved type or <code>null</code> if the type could not be resolved
	 */
	@Nullable
	TypeNode<?> lookupType(@NotNull TypeName typeName);
	
	/**
	 * Looks up a type by a simple
	 * string, like {@code HashMap.Entry}
	 * 
	 * @param path	String to look-up
	 * @return	Resolved type or <code>null</code> if the type could not be resolved
	 */
	@Nullable
	TypeNode<?> lookupType(@NotNull final String path);
	
	/**
	 * Adds the annotation described by the given info to this node.
	 * 
	 * @param annotationInfo	Info of the annotation to add to the AST
	 * @return	The node of the added annotation
	 */
	AnnotationNode addAnnotation(final AnnotationInfo annotationInfo);
	
	/**
	 * Adds the class described by the given info to this node.
	 * 
	 * @param classInfo	Info of the class to add to the AST
	 * @return	The node of the added class
	 */
	ClassNode addClass(final ClassInfo classInfo);
	
	/**
	 * Adds the interface described by the given info to this node.
	 * 
	 * @param interfaceInfo	Info of the interface to add to the AST
	 * @return	The node of the added interface
	 */
	InterfaceNode addInterface(final InterfaceInfo interfaceInfo);
	
	/**
	 * Adds the enum described by the given info to this node.
	 * 
	 * @param enumInfo	Info of the enum to add to the AST
	 * @return	The node of the added enum
	 */
	EnumNode addEnum(final EnumInfo enumInfo);
}
