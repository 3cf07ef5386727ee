// Stand-in for the telemetry service's SDK (under its minified names): the client configuration
// (token, environment, variant, application id, service name). No network: nothing is sent with it.
package g1

class c(val clientToken: String, val env: String, val variant: String, val appId: String?, val service: String)
