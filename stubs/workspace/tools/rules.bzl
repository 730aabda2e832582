"""Stand-in for rules_scala, rules_rust and rules_python: the attributes the server reads, a trivial output."""

def _impl(ctx):
    ctx.actions.write(ctx.outputs.out, "")
    if ctx.attr._executable:
        ctx.actions.write(ctx.outputs.executable, "#!/bin/sh\n", is_executable = True)
        return [DefaultInfo(executable = ctx.outputs.executable)]

def _rule(out, attrs, executable = False, test = False):
    attrs = dict(attrs, srcs = attr.label_list(allow_files = True), deps = attr.label_list())
    attrs["_executable"] = attr.bool(default = executable or test)
    return rule(_impl, attrs = attrs, outputs = {"out": out}, executable = executable, test = test)

_SCALA = {"env": attr.string_dict(), "jvm_flags": attr.string_list(), "main_class": attr.string(), "scalacopts": attr.string_list()}
_RUST = {"crate_features": attr.string_list(), "crate_root": attr.label(allow_single_file = True), "edition": attr.string()}

scala_library = _rule("%{name}.jar", _SCALA)
scala_binary = _rule("%{name}.jar", _SCALA, executable = True)
scala_test = _rule("%{name}.jar", _SCALA, test = True)
rust_library = _rule("lib%{name}.rlib", _RUST)
rust_binary = _rule("%{name}.out", _RUST, executable = True)
rust_test = _rule("%{name}.out", _RUST, test = True)
py_binary = _rule("%{name}.out", {"interpreter_args": attr.string_list()}, executable = True)
