/*
 * Command-line entry that compares an older and a newer module path through
 * ModuleDiffer.compareAPI, then prints the change level, a blank line and the detail report.
 */
package com.calnolio.example;

import com.calnolio.compile_ast.diff.ComparisonResult;
import com.calnolio.compile_ast.diff.ModuleDiffer;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Compares two versions of a module (modular jar, plain jar or exploded folder) and prints the
 * change level and the report.
 */
public final class CompareModules {

    /**
     * Only main is used, so no instances are made.
     */
    private CompareModules() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("Usage: CompareModules <older module path> <newer module path>");
            // Status 2 ends the run before any path is read.
            System.exit(2);
        }
        // Order matters: the first argument is the older module, the second the newer. An
        // IOException leaves main uncaught.
        ComparisonResult result = ModuleDiffer.compareAPI(Path.of(args[0]), Path.of(args[1]));
        System.out.println(result.getChangeLevel());
        System.out.println();
        // print, not println, so the report's own line ends end the output.
        System.out.print(result.getComparisonResultDetailText());
    }
}
