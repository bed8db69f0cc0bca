package config

/**
 * The build's settings from project.properties.
 */
class AppConfig(val channel: String)
