package com.calnolio.compile_ast.node;

import com.calnolio.compile_asm.ASMUtils;
import com.calnolio.compile_base.info.common.ModifiersOwner;
import com.calnolio.compile_base.modifier.Modifier;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A <code>Visibility</code> corresponds to a java
 * [access-]modifier and describes when and where
 * members of a type are visible.
 * 
 * The order of the enum-values corresponds to
 * their 'openness'.
 */
public enum Visibility
{
	/**
	 * Levels must rise with openness, because isMoreOpenThen and isMoreRestrictedThen compare
	 * them. Here they equal the ordinals.
	 */
	PRIVATE(0, "private"),
	PACKAGE(1, "package-private"),
	PROTECTED(2, "protected"),
	PUBLIC(3, "public");
	
	/**
	 * index of the visibility.
	 * 
	 * Used for comparisons.
	 */
	private final int level;
	
	/**
	 * Label of the visibility
	 */
	private final String label;
	
	Visibility(final int level, @NotNull final String label)
	{
		this.level = level;
		this.label = label;
	}
	
	/**
	 * Returns the visibility of an owner of modifiers.
	 * 
	 * @param aClass	Owner to check
	 * @param defaultVis	Not consulted; without visibility modifiers
	 * 					{@link #PACKAGE} is returned.
	 * 
	 * @return			Visibility of the member
	 */
	@NotNull
	public static Visibility of(@NotNull final ModifiersOwner aClass,
			@NotNull final Visibility defaultVis) {
		
		// Precedence is private, then protected, then public, so with several present the first
		// match wins: [PUBLIC, PRIVATE] gives PRIVATE. Without any of them the result is PACKAGE,
		// whatever defaultVis is.
		final List<Modifier> modifiers = aClass.getModifiers();
		
		if (modifiers.contains(Modifier.PRIVATE)) {
			return PRIVATE;
			
		} else if (modifiers.contains(Modifier.PROTECTED)) {
			return PROTECTED;
			
		} else if (modifiers.contains(Modifier.PUBLIC)) {
			return PUBLIC;
			
		} else {
			return PACKAGE;
		}
	}
	
	/**
	 * Returns the visibility defined by the ACC_PRIVATE,
	 * ACC_PROTECTED or ACC_PUBLIC flag
	 * in an access int-field as used in the ASM api.
	 * 
	 * @param access	Access modifier field of a visitor
	 * @return			The Visibility
	 */
	@NotNull
	public static Visibility fromAccess(final int access) {
		// The ASM access bits use the same precedence. With none of the three flags set, the
		// result is PACKAGE.
		if (ASMUtils.isPrivate(access)) {
			return PRIVATE;
			
		} else if (ASMUtils.isProtected(access)) {
			return PROTECTED;
			
		} else if (ASMUtils.isPublic(access)) {
			return PUBLIC;
			
		} else {
			return PACKAGE;
		}
	}

	/**
	 * Returns the label of the visibility.
	 * 
	 * @return  Label
	 */
	@NotNull
	public String getLabel() {
		return label;
	}

  /**
   * Checks, if <code>this</code> Visibility is <b>more</b>
   * visible then the other given Visibility.
   *
   * @param other   Other Visibility
   *
   * @return    true, if <code>this</code> Visibility is <b>more</b> visible than <code>other</code>
   */
  public boolean isMoreOpenThen(@NotNull final Visibility other) {
    // The comparison is strict, so equal visibilities such as PUBLIC and PUBLIC give false here
    // and in isMoreRestrictedThen.
    return this.level > other.level;
  }

  /**
   * Checks, if <code>this</code> Visibility is <b>less</b>
   * visible then the other given Visibility.
   *
   * @param other   Other Visibility
   *
   * @return    true, if <code>this</code> Visibility is <b>less</b> visible than <code>other</code>
   */
  public boolean isMoreRestrictedThen(@NotNull final Visibility other) {
    return this.level < other.level;
  }
}
