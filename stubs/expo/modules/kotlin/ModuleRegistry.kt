// Stand-in for Expo's module registry (Expo host): holds the modules' definitions, runs a sync
// function by module and function name as a JavaScript call would, and tells the modules when the
// activity enters the background or the foreground.
package expo.modules.kotlin

import expo.modules.kotlin.modules.Module

class ModuleRegistry(modules: List<Module>) {
  private val definitions = modules.map { it.definition() }.associateBy { it.name }

  fun hasModule(name: String) = name in definitions

  fun callSync(moduleName: String, functionName: String): Any? {
    val module = requireNotNull(definitions[moduleName]) { "No module '$moduleName'" }
    val function = requireNotNull(module.syncFunctions[functionName]) { "No function '$functionName' in '$moduleName'" }
    return function()
  }

  fun onActivityEntersBackground() = definitions.values.forEach { d -> d.onBackground.forEach { it() } }

  fun onActivityEntersForeground() = definitions.values.forEach { d -> d.onForeground.forEach { it() } }
}
