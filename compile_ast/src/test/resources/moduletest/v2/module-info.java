/**
 * Test module exporting three packages, including fresh; annotations needed only when compiling.
 */
module com.calnolio.moduletest {
    requires static annotations;
    exports com.calnolio.moduletest.api;
    exports com.calnolio.moduletest.fresh;
    exports com.calnolio.moduletest.testclasses.experimental;
}
