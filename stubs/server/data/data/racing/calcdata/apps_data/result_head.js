[{"racedate":"20250105","raceno":"1","racetime":"12:45","race class":"第四班","distance":"1200","venue":"沙田","cup":"新春盃"}]
