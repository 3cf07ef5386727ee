// Stand-in for the telemetry service's SDK (under its minified names): the tracking consent values.
package m2

enum class a_2 { GRANTED }
