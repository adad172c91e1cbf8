[{"startDate":"20270130000000","endDate":"20270213235959","imageId":"lucky2"},{"startDate":"20261220000000","endDate":"20261226235959","imageId":"star_dot_on"}]
