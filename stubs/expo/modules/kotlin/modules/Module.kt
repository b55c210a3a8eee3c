// Stand-in for Expo's Kotlin module API (Expo host): a module describes itself with a definition
// block (Name, SyncFunction, OnActivityEntersBackground/Foreground) that the registry runs.
package expo.modules.kotlin.modules

/**
 * Modules build their definition data through ModuleDefinitionBuilder; unlike Expo, whose
 * SyncFunction bodies can take arguments from JavaScript, these bodies take none.
 */
abstract class Module {
  abstract fun definition(): ModuleDefinitionData
}

class ModuleDefinitionData(
  val name: String,
  val syncFunctions: Map<String, () -> Any?>,
  val onBackground: List<() -> Unit>,
  val onForeground: List<() -> Unit>
)

class ModuleDefinitionBuilder {
  private var name: String? = null
  private val syncFunctions = mutableMapOf<String, () -> Any?>()
  private val onBackground = mutableListOf<() -> Unit>()
  private val onForeground = mutableListOf<() -> Unit>()

  fun Name(name: String) {
    this.name = name
  }

  fun SyncFunction(name: String, body: () -> Any?) {
    syncFunctions[name] = body
  }

  fun OnActivityEntersBackground(body: () -> Unit) {
    onBackground += body
  }

  fun OnActivityEntersForeground(body: () -> Unit) {
    onForeground += body
  }

  fun build() = ModuleDefinitionData(checkNotNull(name) { "Module has no Name" }, syncFunctions, onBackground, onForeground)
}

@Suppress("FunctionName")
fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()
