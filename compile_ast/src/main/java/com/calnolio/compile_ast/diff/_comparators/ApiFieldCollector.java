package com.calnolio.compile_ast.diff._comparators;

import com.calnolio.compile_ast.diff._comparators.util.CompareUtil;
import com.calnolio.compile_ast.node.FieldNode;
import com.calnolio.compile_ast.node.TypeNode;
import com.calnolio.compile_base.modifier.Modifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Utility object that filters the fields of a TypeNode in order to find
 * the ones that are part of the API.
 */
class ApiFieldCollector {

	private ApiFieldCollector() {}

	/**
	 * Filters the fields of the given TypeNode and returns the ones that are
	 * part of the API. Enum constants are left out.
	 */
	static List<FieldNode> apiFields(TypeNode<?> type) {
		// The result is unmodifiable and keeps the order of getFields.
		return type.getFields().stream()
				.filter(field -> field.info().isApi())
				.filter(field -> !field.info().modifiers.contains(Modifier.ENUM))
				.collect(Collectors.toUnmodifiableList());
	}

	/**
	 * Filters the fields of the given TypeNode and all its super types and
	 * returns a cumulated list of them. A field whose name is declared as a
	 * non-API field in the given type is left out, as are enum constants.
	 * Each field name is only returned once, taking the first type of the
	 * hierarchy that declares it.
	 */
	static List<FieldNode> inheritedApiFields(TypeNode<?> type) {
		//collect fields in the current type (they overwrite fields from super types)
		var currentTypeFields = type.getFields().stream().collect(Collectors.toMap(
				field -> field.info().name,
				field -> field.info().isApi()));
		// collect all fields including inherited ones, each name once
		var fields = new HashSet<String>();
		var result = new ArrayList<FieldNode>();
		// collectHierarchy lists type itself first, then walks breadth-first with the superclass
		// queued before the interfaces. That order decides which declaration of a name is kept.
		var hierarchy = CompareUtil.collectHierarchy(type);
		for (TypeNode<?> superType : hierarchy) {
			var classFields = superType.getFields().stream()
					.filter(field -> currentTypeFields.getOrDefault(field.info().name, true))
					.filter(field -> !field.info().modifiers.contains(Modifier.ENUM))
					.collect(Collectors.toUnmodifiableList());
			for (FieldNode field : classFields) {
				// The fields set only tracks names already taken. The order of result comes from
				// the hierarchy walk. A non-API field takes its name but is not returned.
				if (!fields.contains(field.info().name)) {
					if (field.info().isApi()) {
						result.add(field);
					}
					fields.add(field.info().name);
				}
			}
		}
		// Unlike apiFields, this list is mutable.
		return result;
	}


}
