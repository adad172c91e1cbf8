[{"running_position":1},{"running_position":3}]
