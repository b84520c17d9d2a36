/* Stand-in for the libiconv that ZBar's Android package bundles: QRZbarActivity loads it by name; the scanner stand-in needs nothing from it. */
void zbar_iconv_stand_in(void) {
}
